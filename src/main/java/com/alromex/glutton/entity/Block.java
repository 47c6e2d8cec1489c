/*
 * A scene2d Image that stands for one grid cell: it keeps its texture region, an integer kind used
 * by the grid for matching and saving, its row and column in the grid, and a paused flag.
 */
package com.alromex.glutton.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Block extends Image {
	private int image;// 色块图形
	private TextureRegion region;// 色块图片的区域
	/**
	 * Row index in the grid; posY holds the column.
	 */
	private int posX;
	private int posY;
	private boolean isPause;


	public Block(TextureRegion region) {
		super(region);
		this.region = region;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
}
