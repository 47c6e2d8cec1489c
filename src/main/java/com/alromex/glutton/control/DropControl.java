/*
 * Runs a Box2D simulation that makes scene actors fall. Actors are queued with addBlock and turned
 * into dynamic bodies by processBlock or progressFirstBlock. Each draw call steps the world and
 * copies body positions, scaled by WORLD_ACTOR_RATE, onto the actors. The lists body, blockList
 * and rotate are parallel and indexed together, so every add and remove must touch all three at
 * the same index. removeBodyAndActor drops blocks that have fallen out of view, and isOver reports
 * when none remain.
 */
package com.alromex.glutton.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.alromex.glutton.config.ConstStatic;

import java.util.ArrayList;
import java.util.List;

public class DropControl {

	/**
	 * Entry i is the body that drives actor i in blockList.
	 */
	private List<Body> body = new ArrayList<Body>();
	private List<Actor> blockList = new ArrayList<Actor>();
	/**
	 * Staging list filled by addBlock; its actors get bodies only when processBlock or
	 * progressFirstBlock moves them into blockList.
	 */
	private List<Actor> newBlockList = new ArrayList<Actor>();
	/**
	 * Degrees passed to rotateBy for block i on every draw; 0 means the block does not spin.
	 */
	private List<Float> rotate = new ArrayList<Float>();
	/**
	 * A view of 48 by 32 world units, used only by the debug renderer.
	 */
	private OrthographicCamera camera = new OrthographicCamera(48, 32);
	private Box2DDebugRenderer renderer;
	private World world;

	public DropControl() {
		this.camera.position.set(0,15,0);
		this.renderer = new Box2DDebugRenderer();
		this.world = new World(new Vector2(0, -9.8f), true);
	}

	public void draw() {
		if (blockList.size() > 0) {
			// Steps by the frame's delta time with 3 velocity and 3 position iterations; the step
			// is skipped while no blocks are tracked.
			world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);
			camera.update();

			camera.apply(Gdx.app.getGraphics().getGL10());

			renderer.render(world, camera.combined);
		}
		// 把刚体的位置赋值给图形

		for (int i = 0; i < blockList.size(); i++) {
			Actor block = blockList.get(i);
			float x = body.get(i).getPosition().x;
			block.setPosition(ConstStatic.WORLD_ACTOR_RATE * x, body.get(i).getPosition().y
					* ConstStatic.WORLD_ACTOR_RATE);

			if (rotate.get(i) != 0) {
				
				block.setOriginX(block.getWidth() / 2);
				block.setOriginY(block.getHeight() / 2);
				// A new rotateBy action is added every frame, so a block with rate 5 turns about 5
				// more degrees each frame for as long as it is tracked.
				block.addAction(Actions.rotateBy(rotate.get(i)));

			}
		}
	}

	public void addBlock(Actor block) {
		newBlockList.add(block);
	}

	public void processBlock() {

		for (int i = 0; i < newBlockList.size(); i++) {

			Actor block = newBlockList.get(i);
			// 设置刚体位置，与actor位置同步
			BodyDef bd = new BodyDef();
			bd.position.set(block.getX() / ConstStatic.WORLD_ACTOR_RATE, block.getY()
					/ ConstStatic.WORLD_ACTOR_RATE);
			// 定义刚体下落移动为动态刚体
			bd.type = BodyDef.BodyType.DynamicBody;

			Body flagBody = world.createBody(bd);

			// Random horizontal speed in [-2, 2] and downward speed in [-4, 0] scatter the blocks
			// as they fall.
			flagBody.setLinearVelocity(MathUtils.random(-2f, 2f), MathUtils.random(-4f, 0f));

			body.add(flagBody);

			rotate.add(MathUtils.random(0f, 10f));
		}
		blockList.addAll(newBlockList);
		newBlockList.clear();
	}

	/**
	 * 消除box和actor
	 * 
	 * @param group
	 */
	public void removeBodyAndActor(Group group) {

		for (int i = 0; i < blockList.size(); i++) {

			Actor block = blockList.get(i);

			// Removes a block once its top edge is below the group's visible bottom; with group y
			// = 0 and height 43, that happens when the block's y is below -43.
			if (block.getY() < -group.getY() - block.getHeight()) {

				group.removeActor(block);
				blockList.remove(i);
				world.destroyBody(body.get(i));
				body.remove(i);
				rotate.remove(i);
				// Steps back so the element that shifted into index i is not skipped.
				i--;
			}

		}

	}

	/**
	 * 判断结束与否
	 */
	public boolean isOver() {
		return blockList.size() == 0;
	}

	/**
	 * 第一次执行添加块数
	 */
	public void progressFirstBlock() {

		for (int i = 0; i < newBlockList.size(); i++) {

			Actor block = newBlockList.get(i);
			// 设置刚体位置，与actor位置同步
			BodyDef bd = new BodyDef();
			bd.position.set(block.getX() / ConstStatic.WORLD_ACTOR_RATE, block.getY()
					/ ConstStatic.WORLD_ACTOR_RATE);
			// 定义刚体下落移动为动态刚体
			bd.type = BodyDef.BodyType.DynamicBody;

			Body flagBody = world.createBody(bd);

			// Unlike processBlock, every block starts moving left at 3 units per second and gets
			// no spin.
			flagBody.setLinearVelocity(-3, 0);

			body.add(flagBody);

			rotate.add(0f);
		}
		blockList.addAll(newBlockList);
		newBlockList.clear();
	}

	/**
	 * 内存回收
	 */
	public synchronized void dispose() {	
		
		// After this, world and renderer are null, so draw and the process methods must not be
		// called again.
		world.dispose();
		renderer.dispose();
		world = null;
		renderer = null;

		camera = null;
	}
}
