/*
 * Checks that the splash sprite starts fully transparent, reaches about full alpha after 36 frames
 * (0.6 s) while the splash stays on screen, and hands over to the main menu by frame 136.
 */
package com.privelor.squidrun.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privelor.squidrun.HeadlessGame;

import org.junit.Rule;
import org.junit.Test;

public class StartTest {

	@Rule
	public final HeadlessGame host = new HeadlessGame();

	@Test
	public void splashFadesInAndOutThenTheMainMenuShows() {
		host.start();
		SplashScreen splash = (SplashScreen) host.game.getScreen();
		assertEquals(0f, splash.splashSprite.getColor().a, 0f);

		host.frames(36);
		assertEquals(1f, splash.splashSprite.getColor().a, 0.05f);
		assertSame(splash, host.game.getScreen());

		host.frames(100);
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
	}
}
