/*
 * Builds the main menu on an 800x480 stage: a background with bobbing leaves, a closed door, and
 * buttons for play, help, ranking, a gift link and a music toggle. Pressing play starts a cutscene
 * that render() draws with its own SpriteBatch. A walking girl moves left to the door, the door
 * opens, and a back-facing figure shrinks into the doorway. The door then closes and the stage
 * fades out before the cliff screen is set. The walk and walk1 flags step through these phases,
 * and the music setting lives in the shared preferences, which are flushed by each action that
 * leaves the menu.
 */
package com.alromex.glutton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alromex.glutton.config.ConstStatic;
import com.alromex.glutton.control.MusicControl;
import com.alromex.glutton.entity.LoadResource;

/**
 * 主菜单开始界面
 * 
 */
public class StartScreen implements Screen {
	private ImageButton start;
	private ImageButton intro;
	private ImageButton sound_on;
	private ImageButton sound_off;
	private ImageButton highscore;
	private ImageButton gift;
	private Stage stage;
	private TextureAtlas atlas;
	private CliffBlockGame game;
	private LoadResource resource;
	private float width;
	private float height;
	private Image background;
	private Image ren;
	private Image table;
	private Image door;
	private Image leaf1;
	private Image leaf2;
	private Image leaf3;
	/**
	 * Left edge of the walking girl in design units; play sets it to 300, and it drops by v_x each
	 * frame while it is above 140.
	 */
	private float walkDes;
	private SpriteBatch batch;
	private float stateTime;
	private TextureRegion currentFrame;
	private TextureRegion currentFrame1;
	private TextureRegion[] walkFrames;
	private TextureRegion[] walkFrames1;
	private Animation walkAnimation;
	private Animation walkAnimation1;
	/**
	 * At most one of walk and walk1 is true at a time, and both false means the menu is idle.
	 */
	private boolean walk;
	private boolean walk1;
	private float v_x;
	private float x_rate;
	private float y_rate;
	/**
	 * Draw scale of the back-facing figure, lowered by 0.01 per frame from 1 until it is no longer
	 * above 0.3.
	 */
	private float scale;
	private Preferences preferences;

	public StartScreen(CliffBlockGame game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		// 清屏
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();

		// At 2 units per frame the girl takes 80 frames to get from 300 to 140, since the step is
		// per frame and does not use delta; then the door image is swapped for the open one and
		// walk1 takes over.
		if (walk) {
			// 时间
			stateTime += Gdx.graphics.getDeltaTime();
			// girl
			currentFrame = walkAnimation.getKeyFrame(stateTime,
					true);

			batch.begin();
			// walk motions to desitination
			if (walkDes > 140) {
				walkDes -= v_x;
			} else {
				walk = false;
				walk1 = true;
				door.remove();
				door = new Image(atlas.findRegion("doorOpen"));
				door.setPosition(149, 83);
				stage.addActor(door);
			}
			batch.draw(currentFrame, walkDes * x_rate, 30 * y_rate, 178
					* x_rate, 200 * y_rate);
			batch.end();
		}
		if (walk1) {
			// stateTime is not reset between phases, so the back-facing loop starts at whatever
			// time the walk ended.
			stateTime += Gdx.graphics.getDeltaTime();
			currentFrame1 = walkAnimation1.getKeyFrame(
					stateTime, true);
			batch.begin();
			if (scale > 0.3f) {
				scale -= 0.01f;
				// Shifting by half the lost width and height keeps the figure centred on the
				// 178x200 box at (150, 30); at scale 0.5 it is drawn 89x100 from (194.5, 80)
				// before the screen scaling.
				batch.draw(
						currentFrame1,
						(150 + (1 - scale) * 178 / 2) * x_rate,
						(30 + (1 - scale) * 200 / 2) * y_rate,
						scale * 178
								* x_rate,
						scale * 200
								* y_rate);
				batch.end();
			} else {
				// Once the scale is no longer above 0.3, after about 70 frames, the door is closed
				// and the stage fades for half a second before switching to the cliff screen;
				// walk1 is cleared so this runs once.
				batch.end();
				walk1 = false;
				door.remove();
				door = new Image(atlas.findRegion("doorClose"));
				door.setPosition(149, 83);
				stage.addActor(door);
				stage.addAction(Actions.sequence(Actions.fadeOut(0.5f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								game.setScreen(game.cliff);
							}
						})));
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		width = 800;
		height = 480;
		// 释放上次显示时建的舞台和画笔
		if (stage != null) {
			stage.dispose();
			batch.dispose();
		}
		stage = new Stage(width, height, false);
		// The SpriteBatch draws in window pixels rather than stage units, so render() multiplies
		// by these ratios; a 1280x720 window gives 1.6 and 1.5.
		x_rate = Gdx.graphics.getWidth() / width;
		y_rate = Gdx.graphics.getHeight() / height;
		// 动态布局
		resource = LoadResource.getInstance();
		atlas = resource.getAtlas();
		background = new Image(atlas.findRegion("menuBg"));
		ren = new Image(atlas.findRegion("ren"));
		table = new Image(atlas.findRegion("zuozi"));
		door = new Image(atlas.findRegion("doorClose"));
		leaf1 = new Image(atlas.findRegion("yezi1"));
		leaf2 = new Image(atlas.findRegion("yezi2"));
		leaf3 = new Image(atlas.findRegion("yezi3"));
		stage.addActor(background);
		ren.setPosition(430, 140);
		stage.addActor(ren);
		table.setPosition(400, 25);
		stage.addActor(table);
		door.setPosition(149, 83);
		stage.addActor(door);
		leaf1.setPosition(330, 210);
		// Each leaf bobs 3 down, 6 up and 3 down, back to its start each cycle; the cycles of 4 s,
		// 3.2 s and 3.6 s keep the three leaves out of step.
		leaf1.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, -3, 1), Actions.moveBy(0, 6, 2),
				Actions.moveBy(0, -3, 1))));
		stage.addActor(leaf1);

		leaf2.setPosition(180, 330);
		leaf2.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, -3, 0.8f), Actions.moveBy(0, 6, 1.6f),
				Actions.moveBy(0, -3, 0.8f))));
		stage.addActor(leaf2);

		leaf3.setPosition(45, 210);
		leaf3.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, -3, 0.9f), Actions.moveBy(0, 6, 1.8f),
				Actions.moveBy(0, -3, 0.9f))));
		stage.addActor(leaf3);
		preferences = resource.getPreferences();
		// walk motion
		walkFrames = new TextureRegion[] { atlas.findRegion("girl1"),
				atlas.findRegion("girl"), atlas.findRegion("girl2"),
				atlas.findRegion("girl") };
		walkFrames1 = new TextureRegion[] { atlas.findRegion("girlBack1"),
				atlas.findRegion("girlBack2") };
		walkAnimation = new Animation(0.45f, walkFrames);
		walkAnimation1 = new Animation(0.85f, walkFrames1);

		walkAnimation.setPlayMode(Animation.LOOP);
		walkAnimation1.setPlayMode(Animation.LOOP);
		stateTime = 0f;

		batch = new SpriteBatch();

		// 初始化声音控制
		initSoundButton();

		TextureRegionDrawable startDrawable = new TextureRegionDrawable(
				atlas.findRegion("play"));
		TextureRegionDrawable startActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("playActive"));
		start = new ImageButton(startDrawable, startActiveDrawable);
		start.setX(590);
		start.setY(205);
		stage.addActor(start);
		// Disabling start, help and rank stops them from firing while the cutscene runs; removing
		// ren clears the standing figure before the girl walks.
		start.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				MusicControl.getInstanse().musicBgPause();
				preferences.flush();
				ren.remove();
				walkDes = 300;
				v_x = 2.0f;
				scale = 1;
				walk = true;
				start.setDisabled(true);
				intro.setDisabled(true);
				highscore.setDisabled(true);
			}
		});

		// help按钮
		TextureRegionDrawable introDrawable = new TextureRegionDrawable(
				atlas.findRegion("help"));
		TextureRegionDrawable introActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("helpActive"));
		intro = new ImageButton(introDrawable, introActiveDrawable);
		intro.setX(660);
		intro.setY(95);
		stage.addActor(intro);
		intro.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				preferences.flush();
				game.setScreen(game.intro);
			}
		});

		// rank按钮
		TextureRegionDrawable highscoreDrawable = new TextureRegionDrawable(
				atlas.findRegion("rank"));
		TextureRegionDrawable rankActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("rankActive"));
		highscore = new ImageButton(highscoreDrawable, rankActiveDrawable);
		highscore.setX(210);
		highscore.setY(335);
		stage.addActor(highscore);
		highscore.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				preferences.flush();
				game.setScreen(game.score);
			}
		});
		// gift
		TextureRegionDrawable giftDrawable = new TextureRegionDrawable(
				atlas.findRegion("lihe"));
		TextureRegionDrawable giftActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("liheActive"));
		gift = new ImageButton(giftDrawable, giftActiveDrawable);
		gift.setX(75);
		gift.setY(220);
		stage.addActor(gift);
		gift.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// 打开当前渠道的商店页面
				Gdx.net.openURI(ConstStatic.CHANNEL_URL);
			}
		});

		// 添加监听器
		InputMultiplexer input = new InputMultiplexer();
		// BACK flushes preferences, unloads the shared resources and quits; returning true
		// consumes every key, so the stage never sees key events.
		input.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK) {
					preferences.flush();
					resource.unload();
					Gdx.app.exit();
				}
				return true;
			}
		});
		input.addProcessor(stage);
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchBackKey(true);
	}

	public void initSoundButton() {
		// A missing setting defaults to true, so music plays on first launch.
		boolean sound = preferences.getBoolean("musicBg", true);
		if (sound) {
			resource.getMusic().musicBgPlay();
		}
		// 声音控制
		TextureRegionDrawable soundOnDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOn"));
		TextureRegionDrawable soundOnActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOnActive"));
		// sound_on and sound_off sit on the same spot, only one of them visible and enabled at a
		// time, and each listener swaps them.
		sound_on = new ImageButton(soundOnDrawable, soundOnActiveDrawable);
		sound_on.setSize(40, 40);
		sound_on.setPosition(355, 220);
		sound_on.setVisible(sound);
		sound_on.setDisabled(!sound);

		TextureRegionDrawable soundOffDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOff"));
		TextureRegionDrawable soundOffActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOffActive"));
		sound_off = new ImageButton(soundOffDrawable, soundOffActiveDrawable);
		sound_off.setSize(40, 40);
		sound_off.setVisible(!sound);
		sound_off.setDisabled(sound);
		sound_off.setPosition(355, 220);

		sound_on.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound_on.setDisabled(true);
				sound_on.setVisible(false);
				sound_off.setVisible(true);
				sound_off.setDisabled(false);
				// isVisible() is false at this point, so false is stored; libGDX keeps the change
				// in memory until one of the menu exits calls flush().
				preferences.putBoolean("musicBg", sound_on.isVisible());
				MusicControl.getInstanse().musicBgPause();
			}
		});
		sound_off.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound_on.setDisabled(false);
				sound_on.setVisible(true);
				sound_off.setVisible(false);
				sound_off.setDisabled(true);
				preferences.putBoolean("musicBg", sound_on.isVisible());
				MusicControl.getInstanse().musicBgPlay();
			}
		});
		stage.addActor(sound_on);
		stage.addActor(sound_off);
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
		// Releases the stage and the atlas obtained from LoadResource.
		stage.dispose();
		atlas.dispose();
	}
}
