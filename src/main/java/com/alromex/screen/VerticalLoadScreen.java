/*
 * Shows an animated splash on a 480x800 portrait stage while an ILoadResource loads its assets,
 * then switches to the target screen. show() starts loading and timing, and builds the images and
 * input handling. render() draws the stage, starts the jiaoya animation after the logo fade, and
 * polls loading. The switch needs loading to be done and at least loadingTime milliseconds to have
 * passed since show().
 */
package com.alromex.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alromex.screen.impl.ILoadResource;

/**
 * 
 * 竖屏加载欢迎屏
 */
public class VerticalLoadScreen  implements Screen{

	private ILoadResource resource;
	
	Game game;
	
	Screen screen;
	
	Stage stage;
	
	TextureAtlas atlas;
	
	Image liehen;
	
	Image jiaoyaImage;
	
	Image logoImage;
	
	/**
	 * Set by the logo's fade-in sequence and cleared in render(), so the jiaoya animation is
	 * queued once.
	 */
	boolean isLogoImage = false;
	
	int times = 0;
	
	private long startTime,endTime;
	
	/** 最短加载显示时间（毫秒） */
	int loadingTime;
	
	float stateTimeRemove = 0;
	
	public VerticalLoadScreen(Game game, Screen screen, ILoadResource resource, int loadingTime) {
		this.game = game;
		this.screen = screen;
		this.resource = resource;
		this.loadingTime = loadingTime;
	}
	
	@Override
	public void dispose() {
		atlas.dispose();
		resource.unload();
		stage.dispose();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();
		
		if(isLogoImage) {
			isLogoImage = false;
			// moveTo and the first scaleTo are instant, jumping to (70, 375) at 3x width and 2x
			// height; only the shrink back to 1x takes 0.5 s, and liehen is added when it ends.
			jiaoyaImage.addAction(sequence(parallel(moveTo(70, 375),scaleTo(3, 2)), scaleTo(1, 1 ,0.5f) ,Actions.run(new Runnable() {
				@Override
				public void run() {
					stage.addActor(liehen);
				}
			})));
		}
		
		// update() advances loading each frame and returns true once every queued asset is loaded.
		if (resource.getManager().update()) {		
			endTime = System.currentTimeMillis();
			// With loadingTime 3000 and loading done at 1200 ms, the switch waits for the first
			// frame at 3000 ms or later.
			if((endTime - startTime) >= loadingTime) {
				resource.getAssetResource();
				// switch to the target screen
				game.setScreen(screen);
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		
		resource.load();
		
		startTime = System.currentTimeMillis();
		
		stage = new Stage(480, 800, false);
		
		atlas = new TextureAtlas(Gdx.files.internal("data/load.pack"));
		
		jiaoyaImage = new Image(atlas.findRegion("jiaoya"));
		// Placed outside the 480x800 view, so it stays hidden until render() moves it.
		jiaoyaImage.setPosition(900, 900);
		
		liehen = new Image(atlas.findRegion("liehen"));
		liehen.setPosition(0, 321);
		
		logoImage = new Image(atlas.findRegion("logo"));
		logoImage.setPosition(0,321);
		// Fades from transparent to opaque over one second, then sets the flag render() reads.
		logoImage.addAction(sequence(alpha(0), alpha(1, 1), Actions.run(new Runnable() {
			@Override
			public void run() {
				isLogoImage = true;
			}
		})));

		stage.addActor(logoImage);
		stage.addActor(jiaoyaImage);
		
		initListener();
	}

	/**
	 * 返回键与舞台输入监听
	 */
	private void initListener() {
		InputMultiplexer multiplexer = new InputMultiplexer();
		// Has no processors of its own, so after the back-key check other keys fall through to the
		// stage.
		InputMultiplexer backMultiplexer = new InputMultiplexer(){
			
			@Override
			public boolean keyDown(int keycode) {
				
				if (keycode == Keys.BACK) {
					resource.unload();
					Gdx.app.exit();
				}
				
				return super.keyDown(keycode);
			}
		};
		
		multiplexer.addProcessor(backMultiplexer);
		multiplexer.addProcessor(stage);
		
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
	}
}
