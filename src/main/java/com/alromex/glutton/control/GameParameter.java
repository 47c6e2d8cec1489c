/*
 * Tracks one game's level, score, a click counter and a rate value; the points for a move scale
 * with the level.
 */
package com.alromex.glutton.control;

public class GameParameter {
	
	private int level = 1;
	private int score = 0;
	private int clickNum = 4;
	private int tntrate = 4;
	
	public void addScore(int blockNum){
		// Points are level times blocks, so 5 blocks at level 3 add 15; getAddScore returns the
		// same amount without adding it.
		this.score += this.level*blockNum;
	}
	public int getAddScore(int blockNum){
		return this.level*blockNum;
	}
	public void addTntrate(){
		this.tntrate+=2;
	}
	public void reduceClickNum(){
		// Counts down and wraps back to 4 instead of reaching 0, cycling 4, 3, 2, 1, 4.
		clickNum--;
		if (clickNum <= 0)
			clickNum = 4;
	}
	public void nextLevel(){
		this.level++;
		this.clickNum = 4;
	}
	
	public int getLevel() {
		return level;
	}
	public int getScore() {
		return score;
	}
	public int getClickNum() {
		return clickNum;
	}
	public int getTntrate() {
		return tntrate;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public void setTntrate(int tntrate) {
		this.tntrate = tntrate;
	}
	
	
}
