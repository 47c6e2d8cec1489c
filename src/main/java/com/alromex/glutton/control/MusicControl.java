/*
 * Lazily created singleton that holds all sound effects and the looping background music, with
 * separate on/off switches for effects and music. checkAll must run before any play method,
 * because the clips start as null and are only created there from internal files under music/.
 * Each play method checks its switch first. The background-music calls catch and ignore
 * exceptions, while the effect calls do not. dispose releases every clip and clears the singleton,
 * so the next getInstanse builds a fresh one whose clips are null until checkAll runs again.
 */
package com.alromex.glutton.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MusicControl {

	/**
	 * The single shared instance; dispose resets it to null.
	 */
	private static MusicControl music = null;
	
	private Sound clickScound;
	private Sound clockScound;
	private Sound downScound;
	private Sound gameoverScound;
	private Sound levelupScound;
	private Sound moveScound;
	private Sound startScound;
	private Sound tipScound;
	private Sound tntScound;
	
	private Music musicBg;
	
	private boolean music_switch = true;
	private boolean sound_switch = true;
	/**
	 * 单例
	 */
	private MusicControl() {
		this.music_switch = true;
		this.sound_switch = true;
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static MusicControl getInstanse() {
		if (music == null) {
			music = new MusicControl();
		}
		return music;
	}
	
	public void tntScoundPlay(){
		// The switch gates playback only; the clip stays loaded while sound is off.
		if(this.sound_switch)
			tntScound.play();
	}
	public void tipScoundPlay(){
		if(this.sound_switch)
			tipScound.play();
	}
	public void downScoundPlay(){
		if(this.sound_switch)
			downScound.play();
	}
	public void gameoverScoundPlay(){
		if(this.sound_switch)
			gameoverScound.play();
	}
	public void levelupScoundPlay(){
		if(this.sound_switch)
			levelupScound.play();
	}
	public void moveScoundPlay(){
		if(this.sound_switch)
			moveScound.play();
	}
	public void clockScoundPlay(){
		if(this.sound_switch)
			clockScound.play();
	}
	public void clickScoundPlay(){
		if(this.sound_switch)
			clickScound.play();
	}
	public void startScoundPlay(){
		if(this.sound_switch)
			startScound.play();
	}
	public void musicBgPlay(){
		if(this.music_switch){
			// Looping is turned on before play so the track repeats; any exception, such as
			// musicBg still being null before checkAll, is caught and ignored.
			try{
				if(!musicBg.isLooping()){
					musicBg.setLooping(true);
				}
				musicBg.play();
			}catch(Exception e){
				
			}
		}
	}
	public void musicBgPause(){
		// Unlike musicBgPlay, pause and stop do not check music_switch.
		try{
			musicBg.pause();
		}catch(Exception e){
			
		}
		
	}
	public void musicBgStop(){
		try{
			musicBg.stop();
		}catch(Exception e){
			
		}
		
	}
	/**
	 * 检测音乐加载
	 */
	public boolean checkAll(){
		
		// Stays true only if every clip was null and got loaded on this call. The first call
		// returns true and any later call returns false. Clips already present are kept, but any
		// still-null ones are loaded even when the result is false.
		boolean isload = true;
		if(tntScound == null)
			tntScound = Gdx.audio.newSound(Gdx.files.internal("music/tnt.ogg"));
		else{
			isload = false;
		}
		if(downScound == null)
			downScound = Gdx.audio.newSound(Gdx.files.internal("music/down.ogg"));
		else{
			isload = false;
		}
		if(gameoverScound == null)
			gameoverScound = Gdx.audio.newSound(Gdx.files.internal("music/gameover.ogg"));
		else{
			isload = false;
		}
		if(levelupScound == null)
			levelupScound = Gdx.audio.newSound(Gdx.files.internal("music/levelup.ogg"));
		else{
			isload = false;
		}
		if(moveScound == null)
			moveScound = Gdx.audio.newSound(Gdx.files.internal("music/move.ogg"));
		else{
			isload = false;
		}
		if(clockScound == null)
			clockScound = Gdx.audio.newSound(Gdx.files.internal("music/clock.ogg"));
		else{
			isload = false;
		}
		if(clickScound == null)
			clickScound = Gdx.audio.newSound(Gdx.files.internal("music/click.ogg"));
		else{
			isload = false;
		}
		if(startScound == null)
			startScound = Gdx.audio.newSound(Gdx.files.internal("music/start.ogg"));
		else{
			isload = false;
		}
		if(tipScound == null)
			tipScound = Gdx.audio.newSound(Gdx.files.internal("music/tip.ogg"));
		else{
			isload = false;
		}
		if(musicBg == null)
			musicBg = Gdx.audio.newMusic(Gdx.files.internal("music/musicBg.ogg"));
		else{
			isload = false;
		}
		return isload;
		
	}
	
	/**
	 * Requires every clip to be loaded by checkAll, since each one is disposed without a null
	 * check.
	 */
	public void dispose(){
		tntScound.dispose();
		downScound.dispose();
		gameoverScound.dispose();
		levelupScound.dispose();
		moveScound.dispose();
		clockScound.dispose();
		clickScound.dispose();
		startScound.dispose();
		tipScound.dispose();
		musicBg.dispose();
		// Clearing the static reference lets getInstanse create a new instance rather than return
		// this disposed one.
		music = null;
	}
	
	public Sound getTntScound() {
		return tntScound;
	}

	public void setTntScound(Sound tntScound) {
		this.tntScound = tntScound;
	}

	public Sound getDownScound() {
		return downScound;
	}

	public void setDownScound(Sound downScound) {
		this.downScound = downScound;
	}

	public Sound getGameoverScound() {
		return gameoverScound;
	}

	public void setGameoverScound(Sound gameoverScound) {
		this.gameoverScound = gameoverScound;
	}

	public Sound getLevelupScound() {
		return levelupScound;
	}

	public void setLevelupScound(Sound levelupScound) {
		this.levelupScound = levelupScound;
	}

	public Sound getMoveScound() {
		return moveScound;
	}

	public void setMoveScound(Sound moveScound) {
		this.moveScound = moveScound;
	}

	public Sound getClockScound() {
		return clockScound;
	}

	public void setClockScound(Sound clockScound) {
		this.clockScound = clockScound;
	}

	public Sound getClickScound() {
		return clickScound;
	}

	public void setClickScound(Sound clickScound) {
		this.clickScound = clickScound;
	}

	public Sound getStartScound() {
		return startScound;
	}

	public void setStartScound(Sound startScound) {
		this.startScound = startScound;
	}

	public Sound getTipScound() {
		return tipScound;
	}

	public void setTipScound(Sound tipScound) {
		this.tipScound = tipScound;
	}

	public Music getMusicBg() {
		return musicBg;
	}

	public void setMusicBg(Music musicBg) {
		this.musicBg = musicBg;
	}

	public boolean isMusic_switch() {
		return music_switch;
	}

	public void setMusic_switch(boolean music_switch) {
		this.music_switch = music_switch;
	}

	public boolean isSound_switch() {
		return sound_switch;
	}

	public void setSound_switch(boolean sound_switch) {
		this.sound_switch = sound_switch;
	}

	public static MusicControl getMusic() {
		return music;
	}

	/**
	 * Replaces the shared instance directly, without going through getInstanse.
	 */
	public static void setMusic(MusicControl music) {
		MusicControl.music = music;
	}
	
	
}
