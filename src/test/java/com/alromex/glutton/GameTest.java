/*
 * Drives the running game through its screens as a player would, each test starting from cleared
 * settings on the start menu. Touches use stage coordinates, saveGame and board set up a known
 * field that Play restores, and screens, preferences and private fields read by reflection are
 * then checked. Work on game objects goes through run or on for the render thread, with waits
 * where animations take time.
 */
package com.alromex.glutton;

import static com.alromex.glutton.Harness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.alromex.glutton.config.ConstStatic;
import com.alromex.glutton.control.DropControl;
import com.alromex.glutton.control.MusicControl;
import com.alromex.glutton.entity.Block;
import com.alromex.glutton.entity.BlockGroup;
import com.alromex.glutton.entity.LoadResource;
import com.alromex.group.ScoreGroup;
import com.alromex.screen.VerticalLoadScreen;

/** One test for each thing the game offers, each driven through the screens as a player would. */
public class GameTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** Shows the loading screen again and waits for the start menu, as the program starts. */
	private long load() throws Exception {
		long begin = System.currentTimeMillis();
		on(() -> game.setScreen(game.load));
		// After 2.5 s the loading screen must still be showing, so it does not hand over early.
		Thread.sleep(2500);
		assertSame(game.load, game.getScreen());
		waitForScreen(game.start);
		return System.currentTimeMillis() - begin;
	}

	@Test
	public void loadingScreenHandsOverAssetsAfterItsMinimumTime() throws Exception {
		assertTrue(load() >= 3000);
		LoadResource resource = (LoadResource) field(game.load, "resource");
		// The atlas and tip sound handed out are the very objects the asset manager loaded.
		assertSame(resource.getManager().get("data/image.pack"), resource.getAtlas());
		assertSame(resource.getManager().get("music/tip.ogg"), MusicControl.getInstanse().getTipScound());

		on(() -> game.setScreen(game.load));
		// BACK while loading asks to exit, which the harness only records, and loading still goes
		// on to the menu.
		back();
		assertTrue(exited);
		waitForScreen(game.start);
	}

	@Test
	public void startMenuPlaysMusicAndBackFlushesUnloadsAndExits() throws Exception {
		assertTrue(MusicControl.getInstanse().getMusicBg().isPlaying());
		LoadResource before = LoadResource.getInstance();
		// The music button at (375, 240) switches music off, so the setting read back from storage
		// by a fresh preferences object must be false.
		touch(375, 240);
		back();
		assertTrue(exited);
		assertFalse(new LwjglPreferences("cliffblock").getBoolean("musicBg", true));
		// Exiting replaces the resource holder, so load() rebuilds the assets for later tests.
		assertNotSame(before, LoadResource.getInstance());
		load();
	}

	@Test
	public void musicToggleStoresTheSettingAndPausesOrPlays() throws Exception {
		touch(375, 240);
		assertFalse(prefs().getBoolean("musicBg", true));
		assertFalse(MusicControl.getInstanse().getMusicBg().isPlaying());
		touch(375, 240);
		assertTrue(prefs().getBoolean("musicBg", false));
		assertTrue(MusicControl.getInstanse().getMusicBg().isPlaying());
	}

	@Test
	public void playWalksThroughTheDoorToTheGame() throws Exception {
		touch(670, 230);
		// Right after the touch the menu still shows, with the high-score button disabled, until
		// the game screen takes over.
		assertSame(game.start, game.getScreen());
		assertTrue(((ImageButton) field(game.start, "highscore")).isDisabled());
		waitForScreen(game.cliff);
	}

	@Test
	public void clearingAGroupScoresLevelTimesSizeAndDropsTheBlocksAbove() throws Exception {
		int[][] rows = board(9);
		// In board() row 0 column 10 is colour 1 and row 1 above it is 3, so setting 3 here makes
		// a two-block group.
		cell(rows, 0, 10, 3);
		saveGame(2, 10, 4, 0, rows);
		play();
		Block above = game.cliff.blockGroup.getBlock(2, 10);
		touchBlock(0, 10);
		BlockGroup group = game.cliff.blockGroup;
		// Saved score 10 plus level 2 times 2 blocks gives 14.
		assertEquals(14, param().getScore());
		// Two cleared blocks below drop the row 2 block to row 0, emptying rows 6 and 7 of the
		// column.
		assertSame(above, group.getBlock(0, 10));
		assertNull(group.getBlock(6, 10));
		assertNull(group.getBlock(7, 10));
		assertEquals(1, ((List<?>) field(game.cliff, "drops")).size());
		assertEquals(3, intField("clickNum"));
		// handing the queued blocks over again gives them no second body
		assertEquals(0, (int) run(() -> {
			DropControl drop = (DropControl) ((List<?>) field(game.cliff, "drops")).get(0);
			int bodies = ((List<?>) field(drop, "body")).size();
			drop.processBlock();
			return ((List<?>) field(drop, "body")).size() - bodies;
		}));
	}

	@Test
	public void wastedTouchesAdvanceTheFieldAndLevelUp() throws Exception {
		saveGame(1, 0, 4, 23, board(2));
		play();
		assertEquals("eat1", run(() -> ((Actor) field(game.cliff, "stop")).getName()));
		for (int i = 0; i < 4; i++) {
			// Row 0 column 12 has no same-coloured neighbour, so each touch only uses a click.
			touchBlock(0, 12);
		}
		BlockGroup group = game.cliff.blockGroup;
		// The four wasted clicks shift the field one column left, from first column 2 to 1, and
		// with moveNum saved at 23 that move brings level 2, tntrate 6 and moveNum 0.
		assertEquals(1, group.getLeftFirstBlock());
		assertEquals(2, param().getLevel());
		assertEquals(6, param().getTntrate());
		assertEquals(0, intField("moveNum"));
		assertEquals(3, intField("clickNum"));
		Thread.sleep(100);
		assertEquals("eat2", run(() -> ((Actor) field(game.cliff, "stop")).getName()));
		assertTrue((Boolean) field(game.cliff, "promptShow"));
	}

	@Test
	public void tntSweepsItsRowButTheHiddenColumn() throws Exception {
		int[][] rows = board(9);
		cell(rows, 2, 10, 5);
		saveGame(1, 0, 4, 0, rows);
		play();
		BlockGroup group = game.cliff.blockGroup;
		Block above = group.getBlock(3, 9);
		Block hidden = group.getBlock(2, 14);
		touchBlock(2, 10);
		// Level 1 TNT scores one per swept block: columns 9 to 13, as column 14 stays hidden.
		assertEquals(5, param().getScore());
		assertSame(above, group.getBlock(2, 9));
		assertSame(hidden, group.getBlock(2, 14));
		for (int c = 9; c < 14; c++) {
			assertNull(group.getBlock(7, c));
		}

		// restart while the bomb still flies: the new game's TNT works, and a second TNT as soon
		// as the first bomb is gone, while the far end of its row still fades, sweeps its own row
		assertTrue((Boolean) field(game.cliff, "tntNotFinish"));
		// TNT sits in rows 2 and 5 of a full board; after the first blast row 5 has dropped to row
		// 4, hence the second touch at (4, 5).
		rows = board(0);
		cell(rows, 2, 5, 5);
		cell(rows, 5, 5, 5);
		saveGame(1, 0, 4, 0, rows);
		// BACK opens the pause menu, whose button at (409, 240) starts again from the save just
		// written.
		back();
		touch(409, 240);
		settle();
		final List<Block> swept = new ArrayList<Block>();
		for (int c = 0; c < 14; c++) {
			swept.add(game.cliff.blockGroup.getBlock(2, c));
			swept.add(game.cliff.blockGroup.getBlock(5, c));
		}
		Block kept = game.cliff.blockGroup.getBlock(3, 0);
		touchBlock(2, 5);
		waitFor(() -> !(Boolean) field(game.cliff, "tntNotFinish"));
		touchBlock(4, 5);
		// Two rows of 14 at level 1 give 28, while the row 3 block, outside both, stays on the
		// field.
		assertEquals(28, param().getScore());
		waitFor(() -> run(() -> {
			for (Block block : swept) {
				if (block.getParent() != null) {
					return false;
				}
			}
			return true;
		}));
		assertNotNull(kept.getParent());
	}

	@Test
	public void pauseBlockHoldsTheField() throws Exception {
		int[][] rows = board(9);
		// 13 is a paused block of colour 3, matching row 1 above it.
		cell(rows, 0, 10, 13);
		saveGame(1, 0, 4, 0, rows);
		play();
		touchBlock(1, 10);
		// Clearing the pair scores 2 yet leaves clickNum at 4, and pauseNum lands between 1 and 4.
		assertEquals(2, param().getScore());
		assertEquals(4, intField("clickNum"));
		int pauseNum = intField("pauseNum");
		assertTrue(pauseNum >= 1 && pauseNum <= 4);
	}

	@Test
	public void gameOverRanksTheScoreAndQuitsToTheMenu() throws Exception {
		// One click left on a board already filled from column 1, so the wasted touch ends the
		// game with the saved score 7.
		saveGame(1, 7, 1, 0, board(1));
		play();
		touchBlock(3, 5);
		assertEquals("7", prefs().getString("scorerank"));
		// The dialog counts as shown once it has a stage; (409, 190) is its quit button.
		waitFor(() -> run(() -> ((Dialog) field(game.cliff, "gameover")).getStage() != null));
		touch(409, 190);
		assertSame(game.start, game.getScreen());
	}

	@Test
	public void pauseMenuResumesAndSavesTheGame() throws Exception {
		play();
		back();
		assertTrue((Boolean) field(game.cliff, "pausevisiable"));
		back();
		assertFalse((Boolean) field(game.cliff, "pausevisiable"));
		Thread.sleep(500);
		back();
		touch(390, 335);
		assertFalse((Boolean) field(game.cliff, "pausevisiable"));
		Thread.sleep(500);
		back();
		touch(340, 115);
		assertSame(game.start, game.getScreen());
		assertTrue(prefs().getBoolean("gamedata"));
		assertEquals(1, prefs().getInteger("p_level"));
		// Eight rows of 15 single-digit cells with a separator between each pair: 120 + 119 = 239
		// characters.
		assertEquals(8 * 15 * 2 - 1, prefs().getString("blockes").length());
	}

	@Test
	public void playRestoresASavedGameOnce() throws Exception {
		int[][] rows = board(9);
		cell(rows, 0, 9, 12);
		cell(rows, 1, 9, 5);
		saveGame(3, 50, 2, 5, rows);
		play();
		assertEquals(3, param().getLevel());
		assertEquals(50, param().getScore());
		assertEquals(2, intField("clickNum"));
		assertEquals(5, intField("moveNum"));
		// Saved 12 is a paused block of colour 2, and 5 is TNT.
		Block pause = game.cliff.blockGroup.getBlock(0, 9);
		assertTrue(pause.isPause());
		assertEquals(2, pause.getImage());
		assertEquals(5, game.cliff.blockGroup.getBlock(1, 9).getImage());

		// The save is used once: Play again starts at level 1 with score 0.
		on(() -> game.setScreen(game.start));
		play();
		assertEquals(1, param().getLevel());
		assertEquals(0, param().getScore());
	}

	@Test
	public void soundToggleSwitchesEffectsAndIsSavedWithTheGame() throws Exception {
		play();
		touch(760, 450);
		assertFalse(MusicControl.getInstanse().isSound_switch());
		touch(760, 450);
		assertTrue(MusicControl.getInstanse().isSound_switch());
		// A third touch leaves sound off, so save and quit stores both settings as false.
		touch(760, 450);
		back();
		touch(340, 115);
		assertFalse(prefs().getBoolean("musicno", true));
		assertFalse(prefs().getBoolean("sound", true));
	}

	@Test
	public void rankShowsSevenScoresHighestFirstOrNoData() throws Exception {
		touch(270, 365);
		assertSame(game.score, game.getScreen());
		assertNotNull(field(game.score, "nodata"));
		touch(400, 240);
		assertSame(game.start, game.getScreen());

		// Nine scores stored ascending; only the seven highest show, highest first, so 12 ranks
		// first and 3 seventh.
		prefs().putString("scorerank", "1-2-3-4-5-6-7-8-12-");
		touch(270, 365);
		ScoreGroup[] score = (ScoreGroup[]) field(game.score, "score");
		ScoreGroup[] rank = (ScoreGroup[]) field(game.score, "rank");
		assertEquals("12", glyphs(score[0]));
		assertEquals("1", glyphs(rank[0]));
		assertEquals("3", glyphs(score[6]));
		assertEquals("7", glyphs(rank[6]));
		assertNull(score[7]);
		back();
		assertSame(game.start, game.getScreen());
	}

	@Test
	public void helpReturnsOnTouchOrBack() throws Exception {
		touch(720, 125);
		assertSame(game.intro, game.getScreen());
		touch(400, 240);
		assertSame(game.start, game.getScreen());
		touch(720, 125);
		back();
		assertSame(game.start, game.getScreen());
	}

	@Test
	public void giftOpensTheChannelStorePage() throws Exception {
		final List<Object> opened = new ArrayList<Object>();
		final Net net = Gdx.net;
		// Gdx.net becomes a proxy recording the first argument of each call, restored in finally
		// for later tests.
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] { Net.class },
				(proxy, method, args) -> opened.add(args[0]));
		try {
			touch(115, 260);
		} finally {
			Gdx.net = net;
		}
		assertEquals(1, opened.size());
		assertEquals(ConstStatic.CHANNEL_URL, opened.get(0));
	}

	@Test
	public void portraitLoadingScreenSwitchesToItsTarget() throws Exception {
		long begin = System.currentTimeMillis();
		on(() -> game.setScreen(new VerticalLoadScreen(game, game.intro, LoadResource.getInstance(), 500)));
		waitForScreen(game.intro);
		assertTrue(System.currentTimeMillis() - begin >= 500);
	}
}
