/*
 * Shows the help picture on an 800×480 stage and returns to the start menu on BACK or any touch.
 * show() builds the stage and a multiplexer whose first processor does the return, and render()
 * draws that stage, so show() must run before the first render().
 */
package com.alromex.glutton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alromex.glutton.entity.LoadResource;

/**
 * 游戏帮助界面
 *
 */
public class IntroductionScreen implements Screen {
	private CliffBlockGame game;
	private Stage stage;

	public IntroductionScreen(CliffBlockGame game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		// 清屏
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// 释放上次显示时建的舞台
		if (stage != null) {
			stage.dispose();
		}
		stage = new Stage(800, 480, false);
		stage.addActor(new Image(LoadResource.getInstance().getAtlas()
				.findRegion("helpBg")));

		// 添加监听器: 返回键或触摸回到主菜单
		InputMultiplexer input = new InputMultiplexer();
		input.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK) {
					game.setScreen(game.start);
				}
				// Returning true for every key, not only BACK, consumes all key events, so the
				// stage never receives them.
				return true;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				game.setScreen(game.start);
				// The superclass returns false, so the touch still goes on to the stage after the
				// screen switch.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		});
		input.addProcessor(stage);
		Gdx.input.setInputProcessor(input);
		// Catching BACK keeps the platform from acting on it, so it reaches keyDown above.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
