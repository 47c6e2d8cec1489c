/*
 * Holds the play field as a row-by-column array of Block actors and adds each one as a child,
 * drawn at column times BLOCK_SIZE across and row times BLOCK_SIZE up, so row 0 is at the bottom.
 * The constructor either fills the grid with random kinds or rebuilds it from the string saveBlock
 * stored in preferences. getRemoveBlock flood-fills same-kind neighbours of a clicked block;
 * signRemoveBlock, removeBlock, modifyBlock and moveDownBlock let a caller mark, clear and refill
 * cells. moveLeftBlock shifts columns left and feeds a fresh column at the right edge. The array
 * and each actor's posX, posY and name must be kept in step.
 */
package com.alromex.glutton.entity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.alromex.glutton.config.ConstStatic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockGroup extends Group {
	private TextureAtlas atlas;
	private TextureRegion[] textureRegion;
	private TextureRegion[] texturePause;
	/**
	 * First index is the row (posX), second the column (posY); an empty cell is null.
	 */
	private Block[][] blockes = new Block[ConstStatic.BLOCKES_HEIGHT_LENGTH][ConstStatic.BLOCKES_WIDTH_LENGTH];// 保存所有Block的数组
	private Preferences preferences;

	public BlockGroup() {
		// 从资源总管理类获取资源
		atlas = LoadResource.getInstance().getAtlas();
		// 使用TextureRegion类保存blcok图形
		textureRegion = new TextureRegion[] { atlas.findRegion("b1"),
				atlas.findRegion("b2"),
				atlas.findRegion("b3"),
				atlas.findRegion("b4"),
				atlas.findRegion("tnt")};
		texturePause = new TextureRegion[] { atlas.findRegion("pb1"),
				atlas.findRegion("pb2"),
				atlas.findRegion("pb3"),
				atlas.findRegion("pb4")};
		// 初始化Preferences类用来保存游戏状态
		preferences = LoadResource.getInstance().getPreferences();
		// 读取上次是否存档
		boolean gamedata = preferences.getBoolean("gamedata", false);
		// 读取上次的存档色块
		String content = preferences.getString("blockes", "");
		// Fresh game: only columns from INIT_WIDTH_LENGTH to the right edge get blocks, so the
		// columns to their left start null. Kinds 1 to 4 map to textureRegion entries 0 to 3.
		if (!gamedata) {
			// 默认生成游戏色块
			for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
				for (int j = ConstStatic.INIT_WIDTH_LENGTH; j < ConstStatic.BLOCKES_WIDTH_LENGTH; j++) {
					int random = MathUtils.random(1, 4);
					Block block = new Block(textureRegion[random - 1]);
					block.setPosX(i);
					block.setPosY(j);
					// block的name属性为包含两位字符串，
					// 类似与二维数组的数,第二位表示行，第一位表示列
					block.setName(j + "" + i);
					block.setImage(random);
					blockes[i][j] = block;
					// 根据行列重新布置
					block.setPosition(ConstStatic.BLOCK_SIZE * j, ConstStatic.BLOCK_SIZE * i);
					block.setSize(ConstStatic.BLOCK_SIZE, ConstStatic.BLOCK_SIZE);
					addActor(block);
				}
			}
		} else {
			// The flag is cleared and flushed before the grid is rebuilt, so a stored grid is
			// restored by one construction only, until the flag is set to true again.
			preferences.putBoolean("gamedata", false);
			preferences.flush();
			// 数据库存储结构存储block图形的类别和暂停状态
			String[] h_block = content.split("\\|");
			for (int i = 0; i < h_block.length; i++) {
				String[] w_block = h_block[i].split("-");
				for (int j = 0; j < w_block.length; j++) {
					if (!"".equals(w_block[j])) {
						Integer num = Integer.parseInt(w_block[j]);
						Block block;
						// Cell values: 0 is empty and skipped, 1 to 5 are normal kinds (5 uses the
						// tnt region), 11 to 14 are paused kinds; e.g. 13 becomes kind 3 drawn
						// with texturePause[2] and the pause flag set.
						if (num != 0) {
							if (num < 10) {
								block = new Block(textureRegion[num - 1]);
							} else {
								num = num - 10;
								block = new Block(texturePause[num - 1]);
								block.setPause(true);
							}
							block.setPosX(i);
							block.setPosY(j);
							block.setName(j + "" + i);
							block.setImage(num);
							blockes[i][j] = block;
							// 根据行列重新布置
							block.setPosition(ConstStatic.BLOCK_SIZE * j, ConstStatic.BLOCK_SIZE * i);
							block.setSize(ConstStatic.BLOCK_SIZE, ConstStatic.BLOCK_SIZE);
							addActor(block);
						}
					}
				}
			}

		}
	}

	/**
	 * 获取点击后需要消除的色块
	 * 
	 * @param block
	 * @return 要消除的block数组
	 */
	public List<Block> getRemoveBlock(Block block) {

		// Breadth-first flood fill: findSet is the current frontier and blockSet every block
		// already reached; each round gathers the four neighbours that share the kind and are not
		// yet in blockSet, and the loop ends when a round finds none. The clicked block is in the
		// result, so a lone block gives a list of one; a null block gives an empty list. The order
		// follows HashSet iteration, not row or column order.
		List<Block> blockList = new ArrayList<Block>();

		Set<Block> findSet = new HashSet<Block>();
		Set<Block> nextSet = null;
		Set<Block> blockSet = new HashSet<Block>();

		if (block != null) {
			findSet.add(block);
			blockSet.add(block);
		}

		while (findSet != null && findSet.size() != 0) {
			// 存放每一关联次级色块
			Set<Block> tempSet = new HashSet<Block>();
			for (Block bloo : findSet) {
				// 查找和此色块关联，且未被纳入的色块，加入次级集合
				int x = bloo.getPosX();
				int y = bloo.getPosY();

				if (y > 0 && blockes[x][y - 1] != null && blockes[x][y - 1].getImage() == bloo.getImage()
						&& !blockSet.contains(blockes[x][y - 1])) {
					tempSet.add(blockes[x][y - 1]);
				}
				if ((y + 1) < ConstStatic.BLOCKES_WIDTH_LENGTH - 1 && blockes[x][y + 1] != null
						&& blockes[x][y + 1].getImage() == bloo.getImage() && !blockSet.contains(blockes[x][y + 1])) {
					tempSet.add(blockes[x][y + 1]);
				}
				if (x > 0 && blockes[x - 1][y] != null && blockes[x - 1][y].getImage() == bloo.getImage()
						&& !blockSet.contains(blockes[x - 1][y])) {
					tempSet.add(blockes[x - 1][y]);
				}
				if ((x + 1) < ConstStatic.BLOCKES_HEIGHT_LENGTH && blockes[x + 1][y] != null
						&& blockes[x + 1][y].getImage() == bloo.getImage() && !blockSet.contains(blockes[x + 1][y])) {
					tempSet.add(blockes[x + 1][y]);
				}
			}
			// 下次循环查找关联集合
			nextSet = tempSet;
			// 将次级关联集合放入已被查出的集合
			blockSet.addAll(nextSet);
			// 关联集合赋于将被查找的集合
			findSet = nextSet;
		}

		for (Block blo : blockSet) {
			blockList.add(blo);
		}
		return blockList;
	}

	/**
	 * 标记要移除的色块
	 * 
	 * @param block
	 *            要标记的色块
	 */
	public void signRemoveBlock(Block block) {
		int x = block.getPosX();
		int y = block.getPosY();
		// Kind 0 marks the cell as pending removal while the block stays in the array;
		// moveDownBlock skips such cells.
		blockes[x][y].setImage(0);
	}

	/**
	 * 将一个色块加入到一个已被删除的地方
	 * 
	 * @param x
	 * @param y
	 * @param block
	 */
	public void modifyBlock(int x, int y, Block block) {
		// Only the grid data and name are updated; the actor's on-screen position is not changed
		// here.
		block.setPosX(x);
		block.setPosY(y);
		block.setName(y + "" + x);
		blockes[x][y] = block;
	}

	/**
	 * 置空被移除的色块
	 * 
	 * @param x
	 * @param y
	 */
	public void removeBlock(int x, int y) {
		// Only the array slot is cleared; the actor is not removed from the group here.
		blockes[x][y] = null;
	}

	/**
	 * 给将要移除的色块下面的集合进行下行指定
	 * 
	 * @param x
	 * @param y
	 * @return 将被下移的一些色块
	 */
	public List<Block> moveDownBlock(int x, int y) {
		// Collects, from row x up to the top row, the blocks in column y that are present and not
		// marked with kind 0; e.g. with x = 2 it returns rows 2, 3 and so on in ascending order,
		// which are the cells at or above that row on screen.
		List<Block> list = new ArrayList<Block>();
		for (int i = x; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			if (blockes[i][y] != null && blockes[i][y].getImage() != 0) {
				list.add(blockes[i][y]);
			}
		}
		return list;
	}

	/**
	 * 获取要被移除的色块集合中的坐下色块，并且给左移指定
	 * 
	 * @return 
	 */
	public int moveLeftBlock(boolean tnt,boolean pause) {
		// 获取移动位置
		int pos = 0;
		// pos is the rightmost column from 1 upward whose bottom-row cell is null; if row 0 is
		// full from column 1, pos stays 0. Example: with width 10 and only column 3 empty in row
		// 0, pos is 3.
		for (int j = ConstStatic.BLOCKES_WIDTH_LENGTH - 1; j > 0; j--) {
			if (blockes[0][j] == null) {
				pos = j;
				break;
			}
		}
		// 将空位置之前的色块进行向左移动指定
		for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			// Every block right of pos, in every row, gets a one-second move of one BLOCK_SIZE to
			// the left; the array is shifted to match below.
			for (int j = pos + 1; j < ConstStatic.BLOCKES_WIDTH_LENGTH; j++) {
				if (blockes[i][j] != null) {
					blockes[i][j].addAction(Actions.moveBy(
							ConstStatic.BLOCK_SIZE * -1, 0, 1));
				}
			}
		}

		// 将数据进行重新整理
		for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			// Each cell from pos to the second-last column takes its right neighbour, rewriting
			// that block's posY and name; in the example, columns 4 to 9 slide into 3 to 8, and
			// column 9 keeps its old references until refilled. The block's x position changes
			// only through the action above.
			for (int j = pos; j < ConstStatic.BLOCKES_WIDTH_LENGTH - 1; j++) {
				if (blockes[i][j + 1] != null) {
					Block block = blockes[i][j + 1];
					block.setPosY(j);
					block.setName(j + "" + i);
					blockes[i][j] = block;
				} else {
					blockes[i][j] = blockes[i][j + 1];
				}
			}
		}
		
		// tntpos and pausepos stay -1 when not requested, so no row matches them.
		int tntpos = -1;
		int pausepos = -1;
		//给移动最后的色块指定一个TNT色块
		if(tnt){
			//在最后的一列中随机移动一个位置
			tntpos = MathUtils.random(0, ConstStatic.BLOCKES_HEIGHT_LENGTH - 1);
		}
		if(pause){
			//在最后的一列中随机移动一个位置
			pausepos = MathUtils.random(0,ConstStatic.BLOCKES_HEIGHT_LENGTH - 1);
		}
		// 补齐缺漏色块
		for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			// Refills the last column with one new block per row. If tntpos and pausepos pick the
			// same row, the TNT branch replaces the paused block, so that row gets a kind 5 block
			// without the pause flag.
			int j = ConstStatic.BLOCKES_WIDTH_LENGTH - 1;
			int random = MathUtils.random(1, 4);
			Block block;
			if(pause&&pausepos == i){
				block = new Block(texturePause[random - 1]);
				block.setPause(true);
			}else{
				block = new Block(textureRegion[random - 1]);
			}
			if(tntpos == i){
				block = new Block(textureRegion[4]);
				random = 5;
			}
			block.setPosX(i);
			block.setPosY(j);
			block.setName(j + "" + i);
			block.setImage(random);
			blockes[i][j] = block;
			// 根据行列重新布置
			block.setPosition(ConstStatic.BLOCK_SIZE * j, ConstStatic.BLOCK_SIZE * i);
			block.setSize(ConstStatic.BLOCK_SIZE, ConstStatic.BLOCK_SIZE);
			addActor(block);
		}
		// Returns pos, the column that was closed up.
		return pos;
	}

	/**
	 * 获取最左边的第一组色块
	 * 
	 * @return
	 */
	public List<Block> getFirstBlock() {
		// Present blocks of column 0, bottom row first.
		List<Block> list = new ArrayList<Block>();
		for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			if (blockes[i][0] != null) {
				list.add(blockes[i][0]);
			}
		}
		return list;
	}
	
	public List<Block> getRemoveBlockTnt(Block block){
		List<Block> list = new ArrayList<Block>();
		// Gathers each present block in the given block's row, from column 0 up to the second-last
		// column; the last column is not included.
		for (int j = 0; j < ConstStatic.BLOCKES_WIDTH_LENGTH - 1; j++) {
			if (blockes[block.getPosX()][j] != null) {
				list.add(blockes[block.getPosX()][j]);
			}
		}
		return list;
	}
	
	public boolean getFirstBlockExist(){
		// Only the bottom-row cell of column 1 is checked.
		return blockes[0][1] != null;
	}
	
	/**
	 * 色块数据保存
	 */
	public void saveBlock(){
		// Builds rows joined by '|' and cells by '-', with paused images plus 10. A 2x3 grid might
		// give "0-1-12|3-0-4": the trailing separator of each row and of the whole is trimmed.
		String content = "";
		for (int i = 0; i < ConstStatic.BLOCKES_HEIGHT_LENGTH; i++) {
			for (int j = 0; j < ConstStatic.BLOCKES_WIDTH_LENGTH; j++) {
				if(blockes[i][j] == null){
					content += "0" + "-";
				}else{
					int image = blockes[i][j].getImage();
					if(blockes[i][j].isPause()){
						image+=10;
					}
					content += image + "-";
				}
			}
			content = content.substring(0, content.length() - 1) + "|"; 
		}
		
		content = content.substring(0, content.length() - 1);
		// The grid goes under the "blockes" key; the constructor reads it only when "gamedata" is
		// true, and this method does not set that flag.
		preferences.putString("blockes", content);
		preferences.flush();
	}
	
	public int getLeftFirstBlock(){
		// Index of the leftmost occupied column in the bottom row; returns 0 both when column 0 is
		// occupied and when the row is empty.
		int pos = 0;
		for (int j = 0; j < ConstStatic.BLOCKES_WIDTH_LENGTH; j++) {
			if (blockes[0][j] != null) {
				pos = j;
				break;
			}
		}
		return pos;
	}
	
	public Block getBlock(int x, int y) {
		// x is the row and y the column, as in the array; an empty cell returns null.
		return blockes[x][y];
	}
}
