/*
 * Plays a run through HeadlessGame until the squid hits a rock. It then checks the end screen's
 * text, what the run saves to preferences, and where the Retry, Shop and Menu buttons lead.
 * Setting FIRST_RUN to false before each test stops the tutorial from pausing the run. enterRun
 * lets the run settle, and crash places a rock in the first obstacle slot and waits for the end
 * screen to slide in.
 */
package com.privelor.squidrun.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.privelor.squidrun.HeadlessGame;
import com.privelor.squidrun.entities.DynamicEntity.EntityStateD;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.world.World;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class EndRunTest {

	@Rule
	public final HeadlessGame host = new HeadlessGame();
	private GameScreen run;
	private World world;

	@Before
	public void open() {
		// Written before start, so the game reads it when it loads; MainMenuTest shows that a
		// first run waits on the tutorial.
		host.prefs().putBoolean("FIRST_RUN", false);
	}

	/** Runs into a rock and lets the end screen slide in. */
	private EndRunScreen crash() {
		HeadlessGame.place(world, EntityID.ROCK, 80);
		host.frames(10);
		assertEquals(EntityStateD.DEAD, world.getPlayer().getState());
		// 70 more frames let the end screen slide in; its stage root at y 0 shows it has arrived.
		host.frames(70);
		return HeadlessGame.field(run, "endScreen");
	}

	private void enterRun() {
		run = host.enterRun();
		world = HeadlessGame.world(run);
		host.frames(55);
	}

	@Test
	public void hittingAnObstacleEndsTheRunAndSavesItOnce() {
		Preferences prefs = host.prefs();
		// The seeded top score is expected to stay higher than the run's score and the seeded
		// distance lower than the run's distance. TOTAL_JUMPS starts at 5, so one jump brings it
		// to 6.
		prefs.putString("TOP_SCORE", "100000").putString("TOP_DISTANCE", "3").putString("COINS", "10").putString("TOTAL_JUMPS", "5");
		host.startToMenu();
		enterRun();
		// An upward swipe on screen (y 400 to 300) makes the squid jump, which is counted in
		// TOTAL_JUMPS.
		host.swipe(600, 400, 300);
		host.frames(60);
		// Counted before the crash, so the assert after Retry covers both the end screen and the
		// restarted run.
		int programs = HeadlessGame.programs;
		EndRunScreen end = crash();
		int score = world.getScore();
		// Only the whole metres are shown and stored; for example 12.7 becomes "12".
		String meters = Float.toString(world.getMetersRun()).split("\\.")[0];

		assertEquals(0f, end.getStage().getRoot().getY(), 0);
		assertEquals("You ran " + meters + "m", end.text_MetersRun.getText().toString());
		assertEquals("and scored " + score + "!", end.text_Score.getText().toString());
		assertEquals("100000", prefs.getString("TOP_SCORE"));
		assertEquals(meters, prefs.getString("TOP_DISTANCE"));
		assertEquals("10", prefs.getString("COINS"));
		assertEquals("6", prefs.getString("TOTAL_JUMPS"));
		assertEquals("0", prefs.getString("TOTAL_SLIDES"));
		// A DesktopInterface is never signed in, so the run's score is kept as the offline best.
		assertEquals(Integer.toString(score), prefs.getString("OFFLINE_TOP_SCORE"));

		host.press(end.button_Retry);
		assertTrue(end.button_Retry.isPressed());
		host.release(end.button_Retry);
		assertEquals(EntityStateD.MOVING, world.getPlayer().getState());
		// the end screen and the restarted renderer leave no shader program behind
		assertEquals(programs, HeadlessGame.programs);
		assertEquals(0, world.getScore());
		// Retry starts a new run without saving the old one again, so the count stays at 6.
		assertEquals("6", prefs.getString("TOTAL_JUMPS"));

		host.frames(55);
		host.tap(crash().button_Shop);
		assertTrue(host.game.getScreen() instanceof LoadoutScreen);
		// The second run made no jump, so TOTAL_JUMPS is still 6.
		assertEquals("6", prefs.getString("TOTAL_JUMPS"));
	}

	@Test
	public void menuButtonLeavesForTheMenu() {
		host.startToMenu();
		enterRun();
		host.tap(crash().button_Menu);
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void signedInRunsSubmitTheScoreAndTheOfflineBest() {
		host.prefs().putString("OFFLINE_TOP_SCORE", "777");
		// SigningInDesktop keeps the sign-in, so the end of the run goes to the submit path.
		host.start(new MainMenuTest.SigningInDesktop());
		host.frames(160);
		host.tap(((MainMenuScreen) host.game.getScreen()).button_SignIn);
		enterRun();
		crash();
		int score = world.getScore();

		assertTrue(host.output().contains("Desktop: submitScore: " + score));
		// The stored offline best of 777 is submitted too and then reset to "0".
		assertTrue(host.output().contains("Desktop: submitScore: 777"));
		assertTrue(host.output().contains("Desktop: Unlocked achievement: YOUR_ACHIEVEMENT_ID_1"));
		assertEquals("0", host.prefs().getString("OFFLINE_TOP_SCORE"));
	}
}
