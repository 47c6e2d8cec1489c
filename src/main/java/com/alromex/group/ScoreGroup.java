/*
 * Builds a row of atlas images, one per character of the score string, looking each up under
 * scoreName followed by that character and placing them left to right at a fixed spacing.
 */
package com.alromex.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 分数组
 * 
 */
public class ScoreGroup extends Group {
	
	/** 游戏中每个字符的布局距离 */
	private int actorDistance;
	
	private TextureAtlas scoreAtlas;
	
	/**
	 * ScoreGroup构造函数
	 */
	public ScoreGroup(int distance, TextureAtlas atlas, String score, String scoreName) {
		actorDistance = distance;
		scoreAtlas = atlas;
		progressScore(score, scoreName);
	}
	
	/**
	 * 进度分数
	 */
	private void progressScore(String score, String scoreName) {
		
		char scoreStr[] =  score.toCharArray();
		
		for (int i = 0; i < scoreStr.length; i++) {
			Image label = new Image(scoreAtlas.findRegion(scoreName + scoreStr[i]));
			// For score "120" and distance 20, the images sit at x = 0, 20 and 40.
			label.setPosition(actorDistance * i, 0);
			addActor(label);
		}
	}
}
