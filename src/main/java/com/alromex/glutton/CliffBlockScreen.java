/*
 * Runs one round of a block-clearing game on an 800x480 libGDX stage. show builds the stage, HUD,
 * dialogs and particle pool, and init restores a saved round from Preferences when one is flagged.
 * Each frame, render draws the falling-block controls and particles and refreshes the level label
 * and the eater image. A touch on the block group reaches ListenerManager, which removes a
 * connected set or a TNT set, scores it and slides the blocks above down, then either spends a
 * pause or calls moveBlock. moveBlock counts clicks, asks the block group for a shift, raises the
 * level and calls gameOver when the shift returns position 0.
 */
package com.alromex.glutton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alromex.glutton.config.ConstStatic;
import com.alromex.glutton.control.DropControl;
import com.alromex.glutton.control.GameParameter;
import com.alromex.glutton.control.MusicControl;
import com.alromex.glutton.entity.Block;
import com.alromex.glutton.entity.BlockGroup;
import com.alromex.glutton.entity.LoadResource;
import com.alromex.glutton.entity.ProgressBar;
import com.alromex.group.ScoreGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is rebuilt by show and init, so a new round starts from fresh lists, dialogs and
 * counters. The state left from the previous round is released first.
 */
public class CliffBlockScreen implements Screen {
	private SpriteBatch batch;
	private Stage stage;
	private CliffBlockGame game;
	private TextureAtlas atlas;
	private Image background;
	private ScoreGroup score;
	private Preferences preferences;
	private Image sign;
	private Image stop;
	private ParticleEffect particle;
	private ArrayList<ParticleEffect> particleList;
	private ParticleEffectPool pool;
	private ParticleEffect effect;
	private List<Block> blockList;
	private List<Block> removeList;
	private List<Image> tntList;
	private List<Group> addScoreList;
	private List<Image> prize;
	/**
	 * Four bar images stacked at the same spot; the first clickNum of them are visible, so the bar
	 * shows how many clicks remain before the next shift.
	 */
	private Image[] clickNumImage;
	private ProgressBar bar;
	private ScoreGroup level;
	/**
	 * Clicks left before moveBlock shifts the blocks; it is reloaded from param after every shift
	 * and saved with the round.
	 */
	private int clickNum;
	/**
	 * Shifts done in the current level; it drives the progress bar and returns to 0 on level up.
	 */
	private int moveNum;
	/**
	 * Last value of getLeftFirstBlock; render only swaps the eater image when this value changes.
	 */
	private int leftPos;
	/**
	 * Number of upcoming removals that skip moveBlock. It is set to a random value from 2 to 5
	 * when a pause block is cleared.
	 */
	private int pauseNum;
	private float width;
	private float height;
	private float x_rate;
	private float y_rate;
	/**
	 * Becomes true once the prompt image has been added; the touch listener then removes it on
	 * every touch.
	 */
	private boolean promptShow;
	private Image prompt;
	private boolean gameovervisiable;
	private boolean pausevisiable;
	private List<DropControl> drops;
	/**
	 * True from the moment a TNT image starts flying until its callback runs; the touch listener
	 * rejects new TNT touches meanwhile.
	 */
	private boolean tntNotFinish;
	private Dialog gameover, pause,comment;
	private ListenerManager listener = new CliffBlockScreen.ListenerManager();
	BlockGroup blockGroup;
	private ImageButton sound_on, sound_off;
	private GameParameter param;
	private boolean stopLean;
	private LoadResource resource;
	/**
	 * Time of the last level up in milliseconds. It starts at 0, so the "up" picture is not drawn
	 * when a round opens.
	 */
	private long startUp;
	private Image levelup;
	private boolean comment_display;
	/**
	 * Only stores the game; everything else is built in show, which libGDX calls when this screen
	 * is set.
	 */
	public CliffBlockScreen(CliffBlockGame game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Finished drops are removed and disposed; the others are drawn and then remove their
		// finished blocks' bodies and actors from blockGroup.
		for (int i = 0; i < drops.size(); i++) {
			DropControl drop = drops.get(i);
			if (drop.isOver()) {
				drops.remove(i);
				drop.dispose();
			} else {
				drop.draw();
				drop.removeBodyAndActor(blockGroup);
			}
		}
		// The level label is rebuilt every frame from param, so a level raised inside moveBlock
		// shows on the next frame.
		level.remove();
		level = new ScoreGroup(20, resource.getScore(),
				String.valueOf(param.getLevel()), "");
		level.setPosition(375, height - 50);
		stage.addActor(level);
		bar.setProgress(moveNum);

		// The eater image follows how close the leftmost block is: 2 gives eat1, 1 gives eat2 plus
		// a one-off prompt, and more than 2 gives eat. The name checks keep it from rebuilding the
		// same drawable.
		int pos = blockGroup.getLeftFirstBlock();
		if (leftPos != pos) {
			if (pos == 2 && !(stop.getName().equals("eat1"))) {
				stop.setDrawable(new TextureRegionDrawable(atlas
						.findRegion("eat1")));
				stop.setName("eat1");
			}
			if (pos == 1 && !(stop.getName().equals("eat2"))) {
				promptShow = true;
				prompt = new Image(atlas.findRegion("prompt"));
				prompt.setPosition(100, 150);
				stage.addActor(prompt);

				stop.setDrawable(new TextureRegionDrawable(atlas
						.findRegion("eat2")));
				stop.setName("eat2");
			}
			if (pos > 2 && !(stop.getName().equals("eat"))) {
				stop.setDrawable(new TextureRegionDrawable(atlas
						.findRegion("eat")));
				stop.setName("eat");
			}
			leftPos = pos;
		}
		// The stage is drawn before the batch, so the particles and the "up" picture appear over
		// the board.
		stage.act();
		stage.draw();

		batch.begin();
		for (int i = 0; i < particleList.size(); i++) {
			particleList.get(i).draw(batch, Gdx.graphics.getDeltaTime());
		}
		// For 2.5 s after a level up, the "up" region is drawn. The batch works in screen pixels,
		// so stage units are scaled: on a 1600x960 screen x_rate and y_rate are 2, and the region
		// lands at 600,360 with size 444x426.
		if (System.currentTimeMillis() - startUp < 2500) {
			batch.draw(atlas.findRegion("up"), 300 * x_rate, 180 * y_rate, 222
					* x_rate, 213 * y_rate);
		}
		batch.end();
		// Completed effects are dropped from the list so they are no longer drawn.
		for (int i = 0; i < particleList.size(); i++) {
			if (particleList.get(i).isComplete()) {
				particleList.remove(i);
			}
		}

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Fixed virtual size; the stage and all positions below use these units.
		width = 800;
		height = 480;
		// 释放上一局的舞台、画笔、粒子、字体和下落色块的物理世界
		if (stage != null) {
			stage.dispose();
			batch.dispose();
			particle.dispose();
			gameover.getStyle().titleFont.dispose();
			for (DropControl drop : drops) {
				drop.dispose();
			}
		}
		// The stage is built before anything else because init and its helpers add actors to it.
		stage = new Stage(width, height, false);
		resource = LoadResource.getInstance();
		atlas = resource.getAtlas();
		background = new Image(atlas.findRegion("gameBg"));
		stage.addActor(background);

		sign = new Image(atlas.findRegion("sign"));
		sign.setPosition(230, 20);
		stage.addActor(sign);
		addScoreList = new ArrayList<Group>();
		prize = new ArrayList<Image>();
		blockList = new ArrayList<Block>();
		removeList = new ArrayList<Block>();
		tntList = new ArrayList<Image>();
		// 上一局飞行中的炸弹不再回调，新的一局从无炸弹开始
		tntNotFinish = false;
		// Ratio between screen pixels and stage units, used only for batch drawing and particle
		// positions; for example, a 1200x720 screen gives 1.5 for both.
		x_rate = Gdx.graphics.getWidth() / width;
		y_rate = Gdx.graphics.getHeight() / height;
		batch = new SpriteBatch();
		particle = new ParticleEffect();
		particle.load(Gdx.files.internal("baoza.p"), Gdx.files.internal(""));
		// The loaded effect is the template for the pool, which starts with 5 effects and holds at
		// most 10.
		pool = new ParticleEffectPool(particle, 5, 10);
		particleList = new ArrayList<ParticleEffect>();
		preferences = resource.getPreferences();
		// preferences and atlas must be set before init, because readParamData and every image
		// read them.
		init();
		MusicControl.getInstanse().startScoundPlay();
		// render loops over drops, so the list must exist before the first frame.
		drops = new ArrayList<DropControl>();
	}

	/**
	 * initSoundButton must run before initGameParam, because readParamData sets the visibility of
	 * the sound buttons. readParamData also sets clickNum, which the bar loop below needs.
	 */
	public void init() {
		initDialog();
		initSoundButton();
		initGameParam();
		clickNumImage = new Image[4];
		for (int i = 0; i < 4; i++) {
			String name = "activeBar" + (i + 1);
			clickNumImage[i] = new Image(atlas.findRegion(name));
			clickNumImage[i].setSize(216, 23);
			clickNumImage[i].setX(500);
			clickNumImage[i].setY(height - 40);
			// Slots above clickNum are hidden; with clickNum 2, only activeBar1 and activeBar2
			// show.
			if ((i + 1) > clickNum) {
				clickNumImage[i].setVisible(false);
			}
			stage.addActor(clickNumImage[i]);
		}
		stop = new Image(atlas.findRegion("eat"));
		stop.setName("eat");
		stop.setPosition(40, 91);
		// Origin is set at the bottom centre of the image, so any rotation or scaling pivots about
		// that point.
		stop.setOrigin(stop.getWidth() / 2, 0);
		stage.addActor(stop);
		if (stopLean) {
			MusicControl.getInstanse().clockScoundPlay();
		}
		blockGroup = new BlockGroup();
		// The group starts INIT_WIDTH_LENGTH blocks in from the right edge and slides over 1 s to
		// BLOCKES_WIDTH_LENGTH - 1 blocks in.
		blockGroup.setX(width - ConstStatic.INIT_WIDTH_LENGTH
				* ConstStatic.BLOCK_SIZE);
		blockGroup.setY(90);
		blockGroup.addAction(Actions.moveTo(width - (ConstStatic.BLOCKES_WIDTH_LENGTH - 1) * ConstStatic.BLOCK_SIZE, 90, 1));
		blockGroup.addListener(listener);
		// The first eater image follows the same position rule that render applies later.
		leftPos = blockGroup.getLeftFirstBlock();
		stage.addActor(blockGroup);
		if (leftPos == 2) {
			stop.setDrawable(new TextureRegionDrawable(atlas.findRegion("eat1")));
			stop.setName("eat1");
		} else if (leftPos == 1) {
			stop.setDrawable(new TextureRegionDrawable(atlas.findRegion("eat2")));
			stop.setName("eat2");
		}
		listenerStageBack();
	}

	/**
	 * Back toggles the pause dialog, and after game over it goes to the start screen. The adapter
	 * returns true for every key, so no key-down event reaches the stage. Touch events still do,
	 * because only keyDown is overridden.
	 */
	public void listenerStageBack() {
		InputMultiplexer input = new InputMultiplexer();
		input.addProcessor(new InputAdapter() {
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK) {
					if (pausevisiable) {
						pause.hide();
						pausevisiable = false;
					} else if (gameovervisiable) {
						game.setScreen(game.start);
					} else {
						pause.show(stage);
						pausevisiable = true;
					}
				}
				return true;
			}
		});
		input.addProcessor(stage);
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Builds the game-over dialog (restart, quit) and the pause dialog (resume, restart, save to
	 * menu), and clears both visibility flags.
	 */
	public void initDialog() {

		gameovervisiable = false;

		Window.WindowStyle ws = new Window.WindowStyle();
		ws.titleFont = new BitmapFont();
		ws.titleFontColor = Color.BLACK;
		ws.background = new TextureRegionDrawable(atlas.findRegion("dialogBg"));
		gameover = new Dialog("", ws);
		gameover.setSize(400, 240);
		TextureRegionDrawable restartDrawable = new TextureRegionDrawable(
				atlas.findRegion("restart"));
		TextureRegionDrawable restartActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("restartActive"));
		ImageButton restart = new ImageButton(restartDrawable,
				restartActiveDrawable);
		restart.setSize(199, 80);
		restart.setPosition(310, 260);
		restart.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Restart sets game.cliff as the screen.
				game.setScreen(game.cliff);
			}
		});
		TextureRegionDrawable quitDrawable = new TextureRegionDrawable(
				atlas.findRegion("quit"));
		TextureRegionDrawable quitActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("quitActive"));
		ImageButton quit = new ImageButton(quitDrawable, quitActiveDrawable);
		quit.setPosition(310, 150);
		quit.setSize(199, 80);
		quit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(game.start);
			}
		});
		gameover.addActor(restart);
		gameover.addActor(quit);

		pausevisiable = false;

		// The same WindowStyle instance is passed to both dialogs, which is why show disposes the
		// title font through gameover alone.
		ws.background = new TextureRegionDrawable(atlas.findRegion("dialogBg"));
		pause = new Dialog("", ws);
		pause.setSize(400, 240);
		TextureRegionDrawable resumeDrawable = new TextureRegionDrawable(
				atlas.findRegion("resume"));
		TextureRegionDrawable resumeActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("resumeActive"));
		ImageButton resume = new ImageButton(resumeDrawable,
				resumeActiveDrawable);
		resume.setPosition(310, 310);
		resume.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				pause.hide();
				pausevisiable = false;
			}
		});

		TextureRegionDrawable pRestartDrawable = new TextureRegionDrawable(
				atlas.findRegion("restart"));
		TextureRegionDrawable pRestartActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("restartActive"));
		ImageButton p_restart = new ImageButton(pRestartDrawable,
				pRestartActiveDrawable);
		p_restart.setPosition(310, 200);
		p_restart.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(game.cliff);
			}
		});
		TextureRegionDrawable menuDrawable = new TextureRegionDrawable(
				atlas.findRegion("menu"));
		TextureRegionDrawable menuActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("menuActive"));
		ImageButton save = new ImageButton(menuDrawable, menuActiveDrawable);
		save.setPosition(260, 90);
		// Saves the round under the keys that readParamData reads. The gamedata flag marks a saved
		// round, saveBlock stores the board, and the screen returns to start.
		save.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				preferences.putInteger("p_level", param.getLevel());
				preferences.putInteger("p_score", param.getScore());
				preferences.putInteger("p_clicknum", param.getClickNum());
				preferences.putInteger("p_tntrate", param.getTntrate());
				preferences.putBoolean("musicno", MusicControl.getInstanse()
						.isSound_switch());
				preferences.putBoolean("sound", sound_on.isVisible());
				preferences.putInteger("moveNum", moveNum);
				preferences.putInteger("clickNum", clickNum);
				preferences.putBoolean("stopLean", stopLean);
				preferences.putInteger("pauseNum", pauseNum);
				preferences.putBoolean("gamedata", true);
				preferences.flush();
				blockGroup.saveBlock();
				game.setScreen(game.start);
			}
		});

		pause.addActor(resume);
		pause.addActor(p_restart);
		pause.addActor(save);
	}

	/**
	 * The score and level labels sit at the top of the stage. The progress bar total is the number
	 * of shifts needed for this level.
	 */
	public void initGameParam() {
		readParamData();
		score = new ScoreGroup(20, resource.getScore(),
				String.valueOf(param.getScore()), "");
		score.setPosition(100, height - 50);
		level = new ScoreGroup(20, resource.getScore(),
				String.valueOf(param.getLevel()), "");
		level.setPosition(375, height - 50);
		stage.addActor(score);
		stage.addActor(level);

		bar = new ProgressBar(35, 200);
		// Level 1 uses FIRST_LEVEL; level n uses FIRST_LEVEL + VARIANCE_LEVEL * (n - 1), the same
		// value moveBlock compares with moveNum, so the bar is full exactly at level up. Level 3,
		// for example, needs FIRST_LEVEL + 2 * VARIANCE_LEVEL shifts.
		if (param.getLevel() == 1) {
			bar.setTotal(ConstStatic.FIRST_LEVEL);
		} else {
			bar.setTotal(ConstStatic.FIRST_LEVEL
					+ ConstStatic.VARIANCE_LEVEL * (param.getLevel() - 1));
		}
		stage.addActor(bar);
	}

	/**
	 * With the gamedata flag set, every counter, the music switch and the sound button state come
	 * back from Preferences. Without it, a fresh GameParameter gives the click count and the other
	 * counters start at 0 or false.
	 */
	public void readParamData() {
		boolean gamedata = preferences.getBoolean("gamedata", false);
		if (gamedata) {
			param = new GameParameter();
			param.setClickNum(preferences.getInteger("p_clicknum", 0));
			param.setLevel(preferences.getInteger("p_level", 0));
			param.setScore(preferences.getInteger("p_score", 0));
			param.setTntrate(preferences.getInteger("p_tntrate", 0));
			moveNum = preferences.getInteger("moveNum", 0);
			stopLean = preferences.getBoolean("stopLean", false);
			// getInteger with no default yields 0 for a missing key.
			clickNum = preferences.getInteger("clickNum");
			pauseNum = preferences.getInteger("pauseNum");
			boolean soundvisiable = preferences.getBoolean("sound", true);
			MusicControl.getInstanse().setSound_switch(
					preferences.getBoolean("musicno", false));
			sound_on.setVisible(soundvisiable);
			sound_on.setDisabled(!soundvisiable);
			sound_off.setVisible(!soundvisiable);
			sound_off.setDisabled(soundvisiable);
		} else {
			param = new GameParameter();
			clickNum = param.getClickNum();
			moveNum = 0;
			stopLean = false;
			pauseNum = 0;
		}
	}

	/**
	 * Both buttons share one spot, and only one of them is visible and enabled at a time. Pressing
	 * the shown button swaps them and sets the music switch: the on button turns sound off, and
	 * the off button turns it on.
	 */
	public void initSoundButton() {
		TextureRegionDrawable soundOnDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOn"));
		TextureRegionDrawable soundOnActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOnActive"));
		sound_on = new ImageButton(soundOnDrawable, soundOnActiveDrawable);
		sound_on.setSize(40, 40);
		sound_on.setPosition(width - 60, height - 50);
		sound_on.setVisible(true);
		sound_on.setDisabled(false);

		TextureRegionDrawable soundOffDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOff"));
		TextureRegionDrawable soundOffActiveDrawable = new TextureRegionDrawable(
				atlas.findRegion("soundOffActive"));
		sound_off = new ImageButton(soundOffDrawable, soundOffActiveDrawable);
		sound_off.setSize(40, 40);
		sound_off.setVisible(false);
		sound_off.setDisabled(true);
		sound_off.setPosition(width - 60, height - 50);

		sound_on.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound_on.setDisabled(true);
				sound_on.setVisible(false);
				sound_off.setVisible(true);
				sound_off.setDisabled(false);
				MusicControl.getInstanse().setSound_switch(false);
			}
		});

		sound_off.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound_on.setDisabled(false);
				sound_on.setVisible(true);
				sound_off.setVisible(false);
				sound_off.setDisabled(true);
				MusicControl.getInstanse().setSound_switch(true);
			}
		});

		stage.addActor(sound_on);
		stage.addActor(sound_off);
	}

	/**
	 * Each call spends one click. When clicks run out, the block group shifts: moveNum grows, the
	 * click count is reloaded after reduceClickNum, and TNT or pause flags are passed to
	 * moveLeftBlock.
	 */
	public void moveBlock() {
		clickNum--;
		int levelUpMoveNum = ConstStatic.FIRST_LEVEL
				+ ConstStatic.VARIANCE_LEVEL * (param.getLevel() - 1);
		if (clickNum <= 0) {
			moveNum++;
			boolean createTnt = false;
			boolean createPause = false;
			// TNT is made when the next shift number is a multiple of tntrate, or when it is the
			// last shift before level up. Pause is made half a period later. With tntrate 6, TNT
			// comes at moveNum 5, 11… and pause at moveNum 2, 8…
			if ((moveNum + 1) % param.getTntrate() == 0
					|| moveNum + 1 == levelUpMoveNum) {
				createTnt = true;
			}
			if ((moveNum + 1 + (param.getTntrate() / 2)) % param.getTntrate() == 0) {
				createPause = true;
			}
			param.reduceClickNum();
			clickNum = param.getClickNum();
			for (int i = 0; i < clickNum; i++) {
				clickNumImage[i].setVisible(true);
			}
			MusicControl.getInstanse().moveScoundPlay();
			int pos = blockGroup.moveLeftBlock(createTnt, createPause);
			// Position 0 from the shift means the blocks have reached the eater, which ends the
			// round.
			if (pos == 0) {
				gameOver();
			}
		} else {
			// A click without a shift hides the bar slots from clickNum to 3; clickNum 3 hides
			// only activeBar4.
			for (int i = clickNum; i < 4; i++) {
				clickNumImage[i].setVisible(false);
			}
		}
		// level up!
		if (moveNum == levelUpMoveNum) {
			effect = pool.obtain();
			effect.setPosition(370 * x_rate, 310 * y_rate);
			effect.setDuration(2000);
			particleList.add(effect);

			effect = pool.obtain();
			effect.setPosition(430 * x_rate, 220 * y_rate);
			effect.setDuration(2000);
			particleList.add(effect);
			startUp = System.currentTimeMillis();
			param.nextLevel();
			MusicControl.getInstanse().levelupScoundPlay();
			param.addTntrate();
			moveNum = 0;
			bar.setTotal(ConstStatic.FIRST_LEVEL + ConstStatic.VARIANCE_LEVEL
					* (param.getLevel() - 1));
		}
	}

	/**
	 * Each front block flies over 1 s to -56,43, turning 8 × 45° = 360° and shrinking to 0.3. Its
	 * callback then clears the block from the board and shows the game-over dialog, so the dialog
	 * appears only after the animation.
	 */
	public void gameOver() {
		List<Block> list = blockGroup.getFirstBlock();
		for (final Block block : list) {
			blockList.add(block);
			block.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveTo(-56, 43, 1),
							Actions.repeat(8,
									Actions.rotateBy(45f, 0.125f)),
							Actions.scaleTo(0.3f, 0.3f, 1)),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									Block block = blockList.get(0);
									blockGroup.removeBlock(block.getPosX(),
											block.getPosY());
									blockGroup.removeActor(block);
									stop.setDrawable(new TextureRegionDrawable(atlas
											.findRegion("eat")));
									blockList.remove(0);
									gameover.show(stage);
								}
							})));
		}
		MusicControl.getInstanse().gameoverScoundPlay();
		writeData();
		// The score is saved and the flag set at once, so Back already leads to the start screen
		// during the animation.
		gameovervisiable = true;
	}

	/**
	 * Keeps up to ten scores in ascending order as a dash-joined string, and clears the
	 * saved-round flag.
	 */
	public void writeData() {
		String scorerank = preferences.getString("scorerank", "");
		preferences.putBoolean("gamedata", false);
		if (!scorerank.equals("")) {
			// "120-300-" splits into 120 and 300. Adding 200 and sorting gives 120, 200, 300,
			// which is stored as "120-200-300-".
			String[] str = scorerank.split("-");
			int length = str.length;
			int[] score = new int[length + 1];
			int i;
			for (i = 0; i < length; i++) {
				score[i] = Integer.parseInt(str[i]);
			}
			// With ten scores stored, a score below the smallest is not recorded. Otherwise the
			// eleven values are sorted and index 0, the lowest, is skipped.
			if (param.getScore() < score[0] && length == 10) {
				return;
			}
			score[length] = param.getScore();
			Arrays.sort(score);
			String content = "";
			i = 0;
			if (length == 10) {
				i = 1;
			}
			for (; i < length + 1; i++) {
				content = content + score[i] + "-";
			}
			preferences.putString("scorerank", content);
			preferences.flush();
		} else {
			// The first score is stored alone, without a trailing dash.
			preferences.putString("scorerank",
					String.valueOf(param.getScore()));
			preferences.flush();
		}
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
		stage.dispose();
		MusicControl.getInstanse().dispose();
	}

	/**
	 * Attached to blockGroup, so x and y arrive in group coordinates. Each touch plays a click and
	 * then either ignores the touch, counts it as a miss, or clears a set.
	 */
	public class ListenerManager extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			MusicControl.getInstanse().clickScoundPlay();
			if (promptShow) {
				prompt.remove();
			}
			// Touch coordinates become cell indices, clamped to the last column and row. The actor
			// name joins them as text, so column 1, row 2 looks up "12".
			int pos_x = ((int) x) / ConstStatic.BLOCK_SIZE;
			if (pos_x >= ConstStatic.BLOCKES_WIDTH_LENGTH) {
				pos_x = ConstStatic.BLOCKES_WIDTH_LENGTH - 1;
			}
			int pos_y = ((int) y) / ConstStatic.BLOCK_SIZE;
			if (pos_y >= ConstStatic.BLOCKES_HEIGHT_LENGTH) {
				pos_y = ConstStatic.BLOCKES_HEIGHT_LENGTH - 1;
			}
			String blockName = pos_x + "" + pos_y;
			final Block block = (Block) blockGroup.findActor(blockName);
			// Empty cells (image 0) are ignored. A second TNT block (image 5) is ignored while a
			// previous TNT bomb is still flying, because tntList is shared by the bomb callbacks.
			if (block == null
					|| (block.getImage() == 5 && tntNotFinish)
					|| block.getImage() == 0) {
				return true;
			}

			// This local list hides the field of the same name that gameOver uses.
			List<Block> blockList;
			if (block.getImage() == 5) {
				blockList = blockGroup.getRemoveBlockTnt(block);
				block.setVisible(false);
			} else {
				blockList = blockGroup.getRemoveBlock(block);
				// A lone block clears nothing; the touch still spends a click through moveBlock.
				if (blockList.size() <= 1) {
					moveBlock();
					return true;
				}
			}
			// The x value shared by the praise labels below.
			int block_width = ((ConstStatic.BLOCKES_WIDTH_LENGTH - 1) / 2)
					* ConstStatic.BLOCK_SIZE - 50;
			// A set of 5 or more fires three bursts at random heights between 120 and 330 stage
			// units.
			if (blockList.size() >= 5) {
				effect = pool.obtain();
				effect.setPosition(380 * x_rate,
						MathUtils.random(120f, 330f) * y_rate);
				effect.setDuration(2000);
				particleList.add(effect);
				effect = pool.obtain();
				effect.setPosition(650 * x_rate,
						MathUtils.random(120f, 330f) * y_rate);
				effect.setDuration(2000);
				particleList.add(effect);
				effect = pool.obtain();
				effect.setPosition(650 * x_rate,
						MathUtils.random(120f, 330f) * y_rate);
				effect.setDuration(2000);
				particleList.add(effect);
				MusicControl.getInstanse().tipScoundPlay();
			}
			// Praise depends on set size: 11 or more shows delicious, 8 to 10 fragrant, 5 to 7
			// tasty. Each label rises 50 units while fading in over 1 s.
			if (blockList.size() >= 11) {
				final Image perfect = new Image(
						atlas.findRegion("delicious"));
				perfect.setX(block_width);
				perfect.setY(50 + y);
				blockGroup.addActor(perfect);
				prize.add(perfect);
				perfect.addAction(Actions.sequence(
						Actions.parallel(Actions.moveBy(0, 50, 1),
								Actions.fadeIn(1)), Actions.run(new Runnable() {
							@Override
							public void run() {
								// Every prize animation lasts 1 s, so they finish in the order
								// they started, and removing the head of prize removes this image.
								// The same first-in, first-out rule holds for addScoreList,
								// tntList and blockList in gameOver.
								blockGroup.removeActor(prize.get(0));
								prize.remove(0);
							}
						})));
			} else if (blockList.size() >= 8) {
				final Image great = new Image(
						atlas.findRegion("fragrant"));
				great.setX(block_width);
				great.setY(50 + y);
				blockGroup.addActor(great);
				prize.add(great);
				great.addAction(Actions.sequence(
						Actions.parallel(Actions.moveBy(0, 50, 1),
								Actions.fadeIn(1)), Actions.run(new Runnable() {
							@Override
							public void run() {
								blockGroup.removeActor(prize.get(0));
								prize.remove(0);
							}
						})));
			} else if (blockList.size() >= 5) {
				final Image cool = new Image(
						atlas.findRegion("tasty"));
				cool.setX(block_width);
				cool.setY(50 + y);
				blockGroup.addActor(cool);
				prize.add(cool);
				cool.addAction(Actions.sequence(
						Actions.parallel(Actions.moveBy(0, 50, 1),
								Actions.fadeIn(1)), Actions.run(new Runnable() {
							@Override
							public void run() {
								blockGroup.removeActor(prize.get(0));
								prize.remove(0);
							}
						})));
			}
			// The gained score flies from the touch point to -86,344 over 1 s. The callback
			// rebuilds the HUD score from param, which already includes this gain because addScore
			// runs below right away.
			final Group group = new ScoreGroup(20, resource.getScore(),
					String.valueOf(param.getAddScore(blockList.size())), "");
			group.setX(x);
			group.setY(y);
			blockGroup.addActor(group);
			addScoreList.add(group);
			group.addAction(Actions.sequence(Actions.moveTo(-86, 344, 1),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							blockGroup.removeActor(addScoreList.get(0));
							addScoreList.remove(0);
							score.remove();
							score = new ScoreGroup(20, resource.getScore(),
									String.valueOf(param.getScore()), "");
							score.setPosition(100, height - 50);
							stage.addActor(score);
						}
					})));
			param.addScore(blockList.size());
			// Maps each posY to the posX where refilling starts; the loops then run i from that
			// posX up to BLOCKES_HEIGHT_LENGTH.
			Map<Integer, Integer> minXY = new HashMap<Integer, Integer>();
			if (block.getImage() == 5) {
				MusicControl.getInstanse().tntScoundPlay();
				final Image tnt = new Image(
						atlas.findRegion("eatfood"));
				tntList.add(tnt);
				// The eatfood image starts at x 559 and slides to x 0 in 1 s at the TNT block's
				// height.
				tnt.setPosition(559, block.getY() - 10);
				float time = 1f / 13f;
				removeList = new ArrayList<Block>();
				for (int i = blockList.size() - 1; i >= 0; i--) {
					final Block tar = blockList.get(i);
					removeList.add(tar);
					// With time = 1/13 s, a block at posY 0 waits 1 s and a block at posY 12 waits
					// 1/13 s before its 0.1 s fade. The removals follow the flying image from
					// right to left.
					tar.addAction(Actions.sequence(Actions.moveBy(0, 0,
							(13 - tar.getPosY()) * time), Actions.fadeOut(0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// 移除自己的色块: 下一次TNT可能在此之前就换了removeList
									blockGroup.removeActor(tar);
									removeList.remove(tar);
								}
							})));
				}
				tntNotFinish = true;
				tnt.addAction(Actions.sequence(
						Actions.moveTo(0, block.getY() - 10, 1),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								blockGroup.removeActor(tntList.get(0));
								tntList.remove(0);
								tntNotFinish = false;
							}
						})));
				blockGroup.addActor(tnt);
				List<Float> timeList = new ArrayList<Float>();
				for (Block tile : blockList) {
					blockGroup.signRemoveBlock(tile);
					int posX = tile.getPosX();
					int posY = tile.getPosY();
					// Every entry is the same 15/13 s (about 1.15 s), so the blocks above start
					// falling after the whole TNT set has faded.
					timeList.add(13 * time + 2 * time);
					// For each posY, the posX of the last block in blockList is kept.
					minXY.put(posY, posX);
				}
				int timepos = 0;
				for (Integer posY : minXY.keySet()) {
					int posX = minXY.get(posY);
					List<Block> list = blockGroup.moveDownBlock(posX, posY);
					float r_time = timeList.get(timepos);
					// Each cell from posX upward takes the next block from moveDownBlock and is
					// re-registered with modifyBlock. The block then waits r_time and moves in one
					// step of time. Once the list runs out, the remaining cells are cleared.
					for (int i = posX; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
						if (list != null && list.size() != 0) {
							Block tile = list.get(0);
							int destinationY = (i - tile.getPosX())
									* ConstStatic.BLOCK_SIZE;
							blockGroup.modifyBlock(i, posY, tile);
							tile.addAction(Actions.sequence(
									Actions.moveBy(0, 0, r_time),
									Actions.moveBy(0, destinationY, time),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											MusicControl.getInstanse()
													.downScoundPlay();
										}
									})));
							list.remove(0);
						} else {
							blockGroup.removeBlock(i, posY);
						}
					}
					timepos++;
				}
				// A removal spends a click only when no pause is pending; otherwise it uses up one
				// pause.
				if (pauseNum == 0) {
					moveBlock();
				} else {
					pauseNum--;
				}
			} else {
				// The DropControl takes the removed blocks; render draws it and disposes it once
				// it reports isOver.
				DropControl drop = new DropControl();
				for (Block tile : blockList) {
					// A pause block in the set starts a new pause count from 2 to 5, inclusive,
					// while the touched block is visible.
					if (tile.isPause() && block.isVisible()) {
						pauseNum = MathUtils.random(2, 5);
					}
					drop.addBlock(tile);
					blockGroup.signRemoveBlock(tile);
				}
				// Keeps the smallest posX per posY. Blocks at posX 2 and 1 in posY 4 give a start
				// of 1 for that posY.
				for (Block tile : blockList) {
					int posX = tile.getPosX();
					int posY = tile.getPosY();
					if (!minXY.containsKey(posY)) {
						minXY.put(posY, posX);
					} else if (posX < minXY.get(posY)) {
						minXY.put(posY, posX);
					}
				}
				drop.processBlock();
				drops.add(drop);
				for (Integer posY : minXY.keySet()) {
					int posX = minXY.get(posY);
					List<Block> list = blockGroup.moveDownBlock(posX, posY);
					for (int i = posX; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
						if (list != null && list.size() != 0) {
							Block tile = list.get(0);
							// A block moving from posX 5 down to cell 3 takes 2 * BLOCK_DOWN_TIMES
							// and moves by -2 * BLOCK_SIZE.
							float time = (tile.getPosX() - i)
									* ConstStatic.BLOCK_DOWN_TIMES;
							int destinationY = (i - tile.getPosX())
									* ConstStatic.BLOCK_SIZE;
							blockGroup.modifyBlock(i, posY, tile);
							tile.addAction(Actions.sequence(Actions.moveBy(0,
									destinationY, time), Actions
									.run(new Runnable() {
										@Override
										public void run() {
											MusicControl.getInstanse()
													.downScoundPlay();
										}
									})));
							list.remove(0);
						} else {
							blockGroup.removeBlock(i, posY);
						}
					}
				}
				if (pauseNum == 0) {
					moveBlock();
				} else {
					pauseNum--;
				}
			}
			return true;
		}

	}

}
