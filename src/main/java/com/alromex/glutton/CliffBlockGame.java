/*
 * Creates all of the game's screens once at startup and shows a loading screen first, passing it
 * the start screen, the shared resource loader and a load time.
 */
package com.alromex.glutton;

import com.badlogic.gdx.Game;
import com.alromex.glutton.config.ConstStatic;
import com.alromex.glutton.entity.LoadResource;
import com.alromex.screen.HorizontalLoadScreen;

public class CliffBlockGame extends Game {
	HorizontalLoadScreen load;
	StartScreen start;
	CliffBlockScreen cliff;
	ScoreScreen score;
	IntroductionScreen intro;

	@Override
	public void create() {
		// Built before the loading screen, because that screen's constructor takes it as an
		// argument.
		start = new StartScreen(this);
		load = new HorizontalLoadScreen(this, start, LoadResource.getInstance(),
				ConstStatic.LOAD_RESOURCE_TIME);
		score = new ScoreScreen(this);
		intro = new IntroductionScreen(this);
		cliff = new CliffBlockScreen(this);
		setScreen(load);
	}
}
