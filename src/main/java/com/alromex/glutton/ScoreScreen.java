/*
 * Shows a ranking read from the "scorerank" preference, a "-"-separated string, or a "no data！"
 * label when that string is empty. Each call to show() rebuilds the whole stage, creating up to
 * seven rank and score label pairs that fly into their rows, and render() only advances and draws
 * that stage. Input goes through a multiplexer, where the BACK key or any touch returns to the
 * game's start screen.
 */
package com.alromex.glutton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.alromex.glutton.entity.LoadResource;
import com.alromex.group.ScoreGroup;

/**
 * 历史排名界面
 *
 */
public class ScoreScreen implements Screen {
	private CliffBlockGame game;
	private Stage stage;
	private int height;
	private int width;
	private TextureAtlas atlas;
	private Image background;
	private Label nodata;
	private LoadResource resource;
	private ScoreGroup[] score;
	private ScoreGroup[] rank;
	private BitmapFont font;

	public ScoreScreen(CliffBlockGame game) {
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
		width = 800;
		height = 480;
		// 释放上次显示时建的舞台和字体
		if (stage != null) {
			stage.dispose();
			font.dispose();
		}
		stage = new Stage(width, height, false);
		// 动态布局
		resource = LoadResource.getInstance();
		atlas = resource.getAtlas();
		background = new Image(atlas.findRegion("rankBg"));
		stage.addActor(background);

		String scorerank = resource.getPreferences().getString("scorerank", "");

		/* 设置标签样式 */
		Label.LabelStyle ls = new Label.LabelStyle();
		ls.font = font = new BitmapFont(Gdx.files.internal("data/cliff.fnt"),
				Gdx.files.internal("data/cliff.png"), false);
		ls.fontColor = Color.RED;
		if (scorerank.equals("")) {
			nodata = new Label("no data！", ls);
			nodata.setX(350);
			nodata.setY((height - nodata.getHeight()) / 2);
			stage.addActor(nodata);
		} else {
			// Entries are taken from the end of the split array, so the last stored value fills
			// row 1: "50-80-120" shows 120, 80, 50.
			String str[] = scorerank.split("-");
			score = new ScoreGroup[str.length];
			rank = new ScoreGroup[str.length];
			int score_len;
			if (str.length > 7) {
				score_len = 7;
			} else {
				score_len = str.length;
			}
			for (int i = 1; i <= score_len; i++) {
				rank[i - 1] = new ScoreGroup(20, resource.getSmallscore(), i
						+ "", "");
				score[i - 1] = new ScoreGroup(20, resource.getSmallscore(),
						str[str.length - i], "");
				// 计算从前向后展开的坐标位置
				int x = 350 + str.length - i;
				// Rows step down 30 units, from y 380 for row 1 to y 200 for row 7.
				score[i - 1].setY(410 - i * 30);
				rank[i - 1].setY(410 - i * 30);
				// 按序号轮流选择飞入方向
				if (i % 4 == 0) {
					score[i - 1].setX(0);
					rank[i - 1].setX(0);
				} else if (i % 4 == 1) {
					score[i - 1].setX(x);
					score[i - 1].setY(height);
					rank[i - 1].setX(x);
					rank[i - 1].setY(height);
				} else if (i % 4 == 2) {
					score[i - 1].setX(width);
					rank[i - 1].setX(width);
				} else {
					score[i - 1].setX(x);
					score[i - 1].setY(0);
					rank[i - 1].setX(x);
					rank[i - 1].setY(0);
				}
				// 飞入目标位置并淡入
				score[i - 1].addAction(Actions.parallel(Actions.moveTo(x + 80,
						410 - i * 30, 1), Actions.fadeIn(1)));
				rank[i - 1].addAction(Actions.parallel(
						Actions.moveTo(x, 410 - i * 30, 1), Actions.fadeIn(1)));
				stage.addActor(score[i - 1]);
				stage.addActor(rank[i - 1]);
			}
		}

		// 添加监听器
		InputMultiplexer input = new InputMultiplexer();
		input.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK) {
					game.setScreen(game.start);
				}
				// Returning true consumes every key, so the stage never receives key events.
				return true;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				game.setScreen(game.start);
				// The screen is switched first, and the inherited touchDown returns false, so the
				// touch still passes on to the stage.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		});
		input.addProcessor(stage);
		Gdx.input.setInputProcessor(input);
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
