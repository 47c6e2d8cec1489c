/*
 * Keeps one lazily created instance that owns an AssetManager and hands out the game's texture
 * atlases, sound effects, background music and preferences. The code needs load to queue the
 * files, update polled until it returns true, then getAssetResource to copy the loaded assets into
 * fields and into the MusicControl instance. The atlas getters fall back to reading the pack file
 * directly when no atlas has been fetched. unload releases each managed asset and drops the
 * instance, so the next getInstance starts over with a new manager.
 */
package com.alromex.glutton.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.alromex.glutton.control.MusicControl;
import com.alromex.screen.impl.ILoadResource;

/**
 * 此单例类获取游戏程序的资源库、配置库、声音库
 */
public class LoadResource implements ILoadResource {
	/**
	 * 资源载入库
	 */
	private AssetManager manager;
	
	private TextureAtlas atlas;
	private TextureAtlas score;
	private TextureAtlas smallscore;
	private MusicControl music;
	private Preferences preferences;
	
	/**
	 * Shared instance; reset to null by unload.
	 */
	private static LoadResource resource = null;

	private LoadResource() {
		init();
	}

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized LoadResource getInstance() {
		if (resource == null) {
			resource = new LoadResource();
		}
		return resource;
	}

	private void init() {
		manager = new AssetManager();
		music = MusicControl.getInstanse();
	}

	/**
	 * 载入各种所需游戏资源
	 */
	@Override
	public void load() {
		// 载入图片
		manager.load("data/image.pack", TextureAtlas.class);
		// These calls only queue work; nothing is loaded until update runs, and the "cliffblock"
		// preferences are opened at the end of this method.
		manager.load("data/score.pack", TextureAtlas.class);
		manager.load("data/smallscore.pack", TextureAtlas.class);

		// 载入声音
		manager.load("music/tnt.ogg", Sound.class);
		manager.load("music/down.ogg", Sound.class);
		manager.load("music/gameover.ogg", Sound.class);
		manager.load("music/levelup.ogg", Sound.class);
		manager.load("music/move.ogg", Sound.class);
		manager.load("music/clock.ogg", Sound.class);
		manager.load("music/click.ogg", Sound.class);
		manager.load("music/start.ogg", Sound.class);
		manager.load("music/tip.ogg", Sound.class);

		// 载入音乐
		manager.load("music/musicBg.ogg", Music.class);

		// 初始化Preferences类用来保存游戏状态
		preferences = Gdx.app.getPreferences("cliffblock");
	}

	/**
	 * 卸载资源
	 */
	@Override
	public void unload() {
		// Each unload is guarded by isLoaded, so a name that is not loaded is skipped.
		if (manager.isLoaded("data/score.pack")) {
			manager.unload("data/score.pack");
		}
		if (manager.isLoaded("data/smallscore.pack")) {
			manager.unload("data/smallscore.pack");
		}
		if (manager.isLoaded("data/image.pack")) {
			manager.unload("data/image.pack");
		}
		if (manager.isLoaded("music/tnt.ogg")) {
			manager.unload("music/tnt.ogg");
		}
		if (manager.isLoaded("music/down.ogg")) {
			manager.unload("music/down.ogg");
		}
		if (manager.isLoaded("music/gameover.ogg")) {
			manager.unload("music/gameover.ogg");
		}
		if (manager.isLoaded("music/levelup.ogg")) {
			manager.unload("music/levelup.ogg");
		}
		if (manager.isLoaded("music/move.ogg")) {
			manager.unload("music/move.ogg");
		}
		if (manager.isLoaded("music/clock.ogg")) {
			manager.unload("music/clock.ogg");
		}
		if (manager.isLoaded("music/click.ogg")) {
			manager.unload("music/click.ogg");
		}
		if (manager.isLoaded("music/start.ogg")) {
			manager.unload("music/start.ogg");
		}
		if (manager.isLoaded("music/tip.ogg")) {
			manager.unload("music/tip.ogg");
		}
		if (manager.isLoaded("music/musicBg.ogg")) {
			manager.unload("music/musicBg.ogg");
		}
		// Dropping the reference means the next getInstance builds a fresh object, with a new
		// AssetManager and empty atlas fields.
		resource = null;
	}

	/**
	 * 获取各种加载过的游戏资源
	 */
	@Override
	public void getAssetResource() {
		// Each asset is copied only when the manager reports it loaded; calling this before
		// loading finishes leaves those fields null, which the atlas getters then fill from the
		// files themselves.
		if (manager.isLoaded("data/image.pack")) {
			atlas = manager.get("data/image.pack", TextureAtlas.class);
		}
		if (manager.isLoaded("data/score.pack")) {
			score = manager.get("data/score.pack", TextureAtlas.class);
		}
		if (manager.isLoaded("data/smallscore.pack")) {
			smallscore = manager.get("data/smallscore.pack", TextureAtlas.class);
		}
		if (manager.isLoaded("music/tnt.ogg")) {
			music.setTntScound(manager.get("music/tnt.ogg", Sound.class));
		}
		if (manager.isLoaded("music/down.ogg")) {
			music.setDownScound(manager.get("music/down.ogg", Sound.class));
		}
		if (manager.isLoaded("music/gameover.ogg")) {
			music.setGameoverScound(manager.get("music/gameover.ogg",
					Sound.class));
		}
		if (manager.isLoaded("music/levelup.ogg")) {
			music.setLevelupScound(manager.get("music/levelup.ogg", Sound.class));
		}
		if (manager.isLoaded("music/move.ogg")) {
			music.setMoveScound(manager.get("music/move.ogg", Sound.class));
		}
		if (manager.isLoaded("music/clock.ogg")) {
			music.setClockScound(manager.get("music/clock.ogg", Sound.class));
		}
		if (manager.isLoaded("music/click.ogg")) {
			music.setClickScound(manager.get("music/click.ogg", Sound.class));
		}
		if (manager.isLoaded("music/start.ogg")) {
			music.setStartScound(manager.get("music/start.ogg", Sound.class));
		}
		if (manager.isLoaded("music/tip.ogg")) {
			music.setTipScound(manager.get("music/tip.ogg", Sound.class));
		}
		if (manager.isLoaded("music/musicBg.ogg")) {
			music.setMusicBg(manager.get("music/musicBg.ogg", Music.class));
		}
	}
	
	public boolean update() {
		// Advances the queued loading by one step per call; AssetManager returns true once
		// everything queued is loaded.
		return manager.update();
	}

	public TextureAtlas getAtlas() {
		if(atlas == null){
			// This atlas is built outside the manager, so the manager's unload does not cover it.
			atlas = new TextureAtlas(Gdx.files.internal("data/image.pack"));
		}
		return atlas;
	}

	public TextureAtlas getScore() {
		if(score == null){
			score = new TextureAtlas(Gdx.files.internal("data/score.pack"));
		}
		return score;
	}
	
	
	public TextureAtlas getSmallscore() {
		if(smallscore == null){
			smallscore = new TextureAtlas(Gdx.files.internal("data/smallscore.pack"));
		}
		return smallscore;
	}

	public MusicControl getMusic() {
		music.checkAll();
		return music;
	}

	public Preferences getPreferences() {
		if(preferences == null){
			// Same "cliffblock" store that load opens, so either path yields the same preferences.
			preferences =  Gdx.app.getPreferences("cliffblock");
		}
		return preferences;
	}
	
	@Override
	public AssetManager getManager() {
		return manager;
	}
}
