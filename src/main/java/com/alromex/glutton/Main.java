/*
 * Launches the game in an 800×480 desktop window, mapping Escape to BACK.
 */
package com.alromex.glutton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * 桌面启动类
 */
public class Main {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.width = 800;
		cfg.height = 480;
		new LwjglApplication(new CliffBlockGame() {
			private boolean escape;

			@Override
			public void render() {
				// 桌面没有返回键: Escape 每按一次交给当前界面一次 BACK
				if (Gdx.input.isKeyPressed(Keys.ESCAPE) != escape && (escape = !escape)) {
					Gdx.input.getInputProcessor().keyDown(Keys.BACK);
				}
				super.render();
			}
		}, cfg);
	}
}
