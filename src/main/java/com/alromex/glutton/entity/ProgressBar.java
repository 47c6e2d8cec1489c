/*
 * Draws a vertical fill bar whose height follows progress against total, with the frame texture
 * drawn over it, and ignores touches.
 */
package com.alromex.glutton.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBar extends Actor{
	
	private TextureRegion platform;
	private TextureRegion bar;
	
	private float progress;
	
	private float total;
	
	
	public ProgressBar(int x,int y) {
		setX(x);
		setY(y);
		
		TextureAtlas atlas = LoadResource.getInstance().getAtlas();
		platform = atlas.findRegion("progress");
		bar = atlas.findRegion("bloodBar3");
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Fill height is 212 times progress over total; e.g. progress 30 with total 120 gives 53
		// pixels, so total must be above zero before drawing. The fill is offset 5 left and 6 up
		// and is 34 wide, so it sits behind the 28 by 211 frame drawn next.
		batch.draw(bar, getX() - 5, getY() + 6, 34, 212 * progress / total);
		batch.draw(platform, getX(), getY(), 28, 211);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return null;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	public float getTotal() {
		return total;
	}
	
	public void setTotal(float total) {
		this.total = total;
	}
	
	
}
