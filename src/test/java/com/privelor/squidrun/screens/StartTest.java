package com.privelor.squidrun.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privelor.squidrun.HeadlessGame;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	private HeadlessGame host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void splashFadesInAndOutThenTheMainMenuShows() throws Exception {
		host = new HeadlessGame().start();
		SplashScreen splash = (SplashScreen) host.game.getScreen();
		assertEquals(0f, splash.splashSprite.getColor().a, 0f);

		host.frames(36);
		assertEquals(1f, splash.splashSprite.getColor().a, 0.05f);
		assertTrue(host.game.getScreen() == splash);

		host.frames(100);
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
	}
}
