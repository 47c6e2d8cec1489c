package com.alromex.glutton;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alromex.glutton.control.GameParameter;

/**
 * Runs the game once for the whole test run, started by Main, and drives it on the render thread.
 */
class Harness {
	static CliffBlockGame game;
	static long loadMillis;
	static boolean exited;
	private static Application app;

	static synchronized CliffBlockGame start() throws Exception {
		if (game == null) {
			long begin = System.currentTimeMillis();
			Main.main(new String[0]);
			waitFor(() -> Gdx.app != null && ((LwjglApplication) Gdx.app).getApplicationListener() != null);
			app = Gdx.app;
			game = (CliffBlockGame) ((LwjglApplication) app).getApplicationListener();
			waitForScreen(game.start);
			loadMillis = System.currentTimeMillis() - begin;
			// exit() only records the call, so BACK on the start menu leaves the run going
			Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
					new Class[] { Application.class }, (proxy, method, args) -> {
						if (method.getName().equals("exit")) {
							exited = true;
							return null;
						}
						try {
							return method.invoke(app, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					});
		}
		return game;
	}

	/** Clears the saved settings and shows the start menu. */
	static void reset() throws Exception {
		start();
		on(() -> {
			prefs().clear();
			prefs().flush();
			game.setScreen(game.start);
		});
		exited = false;
	}

	static Preferences prefs() {
		return app.getPreferences("cliffblock");
	}

	interface Step {
		void run() throws Exception;
	}

	static void on(Step step) throws Exception {
		run(() -> {
			step.run();
			return null;
		});
	}

	/** Runs a step on the render thread and waits for its result. */
	static <T> T run(final Callable<T> call) throws Exception {
		final List<Object> result = new ArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		app.postRunnable(new Runnable() {
			public void run() {
				try {
					result.add(call.call());
				} catch (Throwable t) {
					result.add(t);
				}
				done.countDown();
			}
		});
		assertTrue("render thread did not answer", done.await(20, TimeUnit.SECONDS));
		if (result.get(0) instanceof Throwable) {
			throw new AssertionError((Throwable) result.get(0));
		}
		@SuppressWarnings("unchecked")
		T value = (T) result.get(0);
		return value;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void waitForScreen(final Screen screen) throws Exception {
		waitFor(() -> game.getScreen() == screen);
	}

	/** Touches and releases at stage coordinates (origin bottom left). */
	static void touch(final float x, final float y) throws Exception {
		on(() -> {
			Gdx.input.getInputProcessor().touchDown((int) x, (int) (480 - y), 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) x, (int) (480 - y), 0, 0);
		});
	}

	static void back() throws Exception {
		on(() -> Gdx.input.getInputProcessor().keyDown(Keys.BACK));
	}

	/** Reads a private field, the way a debugger would. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	static GameParameter param() throws Exception {
		return (GameParameter) field(game.cliff, "param");
	}

	static int intField(String name) throws Exception {
		return (Integer) field(game.cliff, name);
	}

	/** The region names a ScoreGroup shows, left to right. */
	static String glyphs(Group group) {
		String text = "";
		for (Actor actor : group.getChildren()) {
			text += ((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name;
		}
		return text;
	}

	/**
	 * Saves a game in the program's own format, to be restored by the next Play. Rows are given
	 * top first, cells as in BlockGroup.saveBlock: 0 empty, 1-4 colours, 5 TNT, 11-14 paused.
	 */
	static void saveGame(int level, int score, int clickNum, int moveNum, int[][] rowsTopFirst) {
		String content = "";
		for (int i = rowsTopFirst.length - 1; i >= 0; i--) {
			for (int j = 0; j < rowsTopFirst[i].length; j++) {
				content += rowsTopFirst[i][j] + (j < rowsTopFirst[i].length - 1 ? "-" : "");
			}
			content += i > 0 ? "|" : "";
		}
		Preferences p = prefs();
		p.putString("blockes", content);
		p.putInteger("p_level", level);
		p.putInteger("p_score", score);
		p.putInteger("p_clicknum", 4);
		p.putInteger("p_tntrate", 4);
		p.putInteger("clickNum", clickNum);
		p.putInteger("moveNum", moveNum);
		p.putBoolean("musicno", true);
		p.putBoolean("gamedata", true);
		p.flush();
	}

	/**
	 * A board of columns from..14 in which no two neighbours share a colour, so no touch clears
	 * anything until a test changes a cell.
	 */
	static int[][] board(int from) {
		int[][] rows = new int[8][15];
		for (int r = 0; r < 8; r++) {
			for (int c = from; c < 15; c++) {
				rows[7 - r][c] = 1 + (r % 2) * 2 + c % 2;
			}
		}
		return rows;
	}

	/** Sets the cell at row (0 = bottom) and column of a board from board(). */
	static void cell(int[][] rows, int row, int column, int value) {
		rows[7 - row][column] = value;
	}

	/** Plays the saved game: Play on the start menu, then waits for the field to settle. */
	static void play() throws Exception {
		touch(670, 230);
		waitForScreen(game.cliff);
		settle();
	}

	/** Waits until a new field has slid into place. */
	static void settle() throws Exception {
		waitFor(() -> run(() -> game.cliff.blockGroup.getX() == 198
				&& game.cliff.blockGroup.getActions().size == 0));
	}

	/** Touches the block at row (0 = bottom) and column of the field. */
	static void touchBlock(int row, int column) throws Exception {
		touch(198 + 43 * column + 21, 90 + 43 * row + 21);
	}
}
