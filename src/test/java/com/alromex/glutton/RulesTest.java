/*
 * Checks the game's rules apart from play: GameParameter's click and score arithmetic, the rank
 * list written at game over, group and TNT search, column shifting and saving in BlockGroup, and
 * ScoreGroup's digit layout. Most checks build objects on the render thread from a board saved
 * with the harness; the new-column schedule is played through the screens.
 */
package com.alromex.glutton;

import static com.alromex.glutton.Harness.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alromex.glutton.control.GameParameter;
import com.alromex.glutton.entity.Block;
import com.alromex.glutton.entity.BlockGroup;
import com.alromex.glutton.entity.LoadResource;
import com.alromex.group.ScoreGroup;

/** The rules the game rests on: clicks and scoring, the rank list, the field and the score label. */
public class RulesTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void clickCycleCountsDownFromFourAndLevelsScoreMore() {
		GameParameter param = new GameParameter();
		int[] cycle = new int[5];
		for (int i = 0; i < 5; i++) {
			param.reduceClickNum();
			cycle[i] = param.getClickNum();
		}
		// From 4 the count goes 3, 2, 1, then wraps to 4.
		assertArrayEquals(new int[] { 3, 2, 1, 4, 3 }, cycle);
		param.addScore(3);
		param.nextLevel();
		assertEquals(4, param.getClickNum());
		// Scores are multiplied by the level: 3 at level 1, then 5 at level 2 gives 10, so 13 in
		// all.
		assertEquals(10, param.getAddScore(5));
		param.addScore(5);
		assertEquals(13, param.getScore());
	}

	/** Writes a score the way game over does, into a rank list of the given content. */
	private String rank(final String before, final int score) throws Exception {
		return run(() -> {
			// A screen never shown gets its parameter and preferences by reflection so writeData
			// can run alone.
			CliffBlockScreen screen = new CliffBlockScreen(game);
			GameParameter param = new GameParameter();
			param.setScore(score);
			setField(screen, "param", param);
			setField(screen, "preferences", prefs());
			prefs().putString("scorerank", before);
			screen.writeData();
			return prefs().getString("scorerank");
		});
	}

	@Test
	public void rankKeepsTheTenHighestScoresAscending() throws Exception {
		assertEquals("7", rank("", 7));
		// Scores stay ascending with a trailing dash; a full list of ten drops its lowest, and a
		// score below all ten is left out.
		assertEquals("3-7-9-", rank("7-9-", 3));
		String full = "10-20-30-40-50-60-70-80-90-100-";
		assertEquals(full, rank(full, 5));
		assertEquals("20-30-40-50-60-70-80-90-100-110-", rank(full, 110));
		assertEquals("15-20-30-40-50-60-70-80-90-100-", rank(full, 15));
	}

	/** Builds the field from a saved board, as a resumed game does. */
	private BlockGroup field(final int[][] rows) throws Exception {
		saveGame(1, 0, 4, 0, rows);
		return run(() -> new BlockGroup());
	}

	@Test
	public void groupIsSameColourFourNeighboursAndNeverTheHiddenColumn() throws Exception {
		int[][] rows = board(9);
		// Row 0 column 13 now matches column 12, and row 1 column 11 touches it only diagonally,
		// so the group is those two; column 14 is colour 1 too but hidden.
		cell(rows, 0, 13, 1);
		cell(rows, 1, 11, 1);
		BlockGroup group = field(rows);
		List<Block> found = group.getRemoveBlock(group.getBlock(0, 12));
		assertEquals(2, found.size());
		assertTrue(found.contains(group.getBlock(0, 13)));
		assertFalse(found.contains(group.getBlock(0, 14)));

		List<Block> row = group.getRemoveBlockTnt(group.getBlock(3, 10));
		// TNT in row 3 takes columns 9 to 13.
		assertEquals(5, row.size());
		assertFalse(row.contains(group.getBlock(3, 14)));
	}

	@Test
	public void moveLeftShiftsTheFieldAndRefillsTheLastColumn() throws Exception {
		BlockGroup group = field(board(9));
		Block moved = group.getBlock(4, 9);
		// The returned 8 is the new first column; a moved block is renamed column then row, like
		// 84.
		assertEquals(8, (int) run(() -> group.moveLeftBlock(true, false)));
		assertSame(moved, group.getBlock(4, 8));
		assertEquals("84", moved.getName());
		assertEquals(8, group.getLeftFirstBlock());
		// With TNT requested the new column 14 holds exactly one TNT; with pause requested, one
		// paused block and colours 1 to 4 only.
		int tnt = 0;
		for (int r = 0; r < 8; r++) {
			tnt += group.getBlock(r, 14).getImage() == 5 ? 1 : 0;
		}
		assertEquals(1, tnt);

		run(() -> group.moveLeftBlock(false, true));
		int paused = 0;
		for (int r = 0; r < 8; r++) {
			Block block = group.getBlock(r, 14);
			paused += block.isPause() ? 1 : 0;
			assertTrue(block.getImage() >= 1 && block.getImage() <= 4);
		}
		assertEquals(1, paused);

		BlockGroup full = field(board(1));
		assertEquals(0, (int) run(() -> full.moveLeftBlock(false, false)));
	}

	/** Plays a saved field one click before a move and counts TNT and pause blocks in the new column. */
	private int[] newColumn(int moveNum) throws Exception {
		reset();
		saveGame(1, 0, 1, moveNum, board(9));
		play();
		// The saved last click is wasted on a lone block, forcing a move.
		touchBlock(0, 12);
		int[] found = new int[2];
		for (int r = 0; r < 8; r++) {
			found[0] += game.cliff.blockGroup.getBlock(r, 14).getImage() == 5 ? 1 : 0;
			found[1] += game.cliff.blockGroup.getBlock(r, 14).isPause() ? 1 : 0;
		}
		return found;
	}

	@Test
	public void newColumnsBringTntAndPauseOnTheTntrateSchedule() throws Exception {
		// tntrate 4: TNT when the move number reaches 3, 7, ..., pause when it reaches 1, 5, ...
		assertArrayEquals(new int[] { 1, 0 }, newColumn(2));
		assertArrayEquals(new int[] { 0, 1 }, newColumn(0));
		assertArrayEquals(new int[] { 0, 0 }, newColumn(1));
	}

	@Test
	public void savedFieldComesBackWithPauseAndTntBlocks() throws Exception {
		int[][] rows = board(9);
		cell(rows, 0, 9, 12);
		cell(rows, 5, 13, 5);
		saveGame(1, 0, 4, 0, rows);
		String saved = prefs().getString("blockes");
		BlockGroup group = run(() -> new BlockGroup());
		// Building the group clears the saved flag, and saving again writes the same string.
		assertFalse(prefs().getBoolean("gamedata", true));
		prefs().putString("blockes", "");
		group.saveBlock();
		assertEquals(saved, prefs().getString("blockes"));
	}

	@Test
	public void scoreGroupShowsOneGlyphPerDigit() throws Exception {
		ScoreGroup group = run(() -> new ScoreGroup(20, LoadResource.getInstance().getScore(), "305", ""));
		assertEquals("305", glyphs(group));
		// Each digit is 20 wide, so the third sits at x = 40.
		assertEquals(40, group.getChildren().get(2).getX(), 0);
	}
}
