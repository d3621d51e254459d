/*
 * Drives the main menu through HeadlessGame. The tests cover the sliding panel, the stats page,
 * the Play exit, the tutorial pause, Google sign-in, the snowflake theme, credits and the quit
 * dialog. The helpers read state the screens keep private: dialog finds a Dialog among the stage's
 * top-level actors, and screen reads ScreenManager's map of screens. count finds how often a regex
 * occurs in the captured stdout, which is how the DesktopInterface's Google calls are checked.
 */
package com.privelor.squidrun.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.privelor.squidrun.DesktopInterface;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.HeadlessGame;
import com.privelor.squidrun.world.World;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class MainMenuTest {

	@Rule
	public final HeadlessGame host = new HeadlessGame();

	private MainMenuScreen menu() {
		return (MainMenuScreen) host.startToMenu().game.getScreen();
	}

	private void openPanel(MainMenuScreen menu) {
		host.tap(menu.button_Menu_Handle);
		// 70 frames give the panel's slide time to finish.
		host.frames(70);
	}

	private Dialog dialog(MainMenuScreen menu) {
		for (Actor actor : menu.stage.getActors()) if (actor instanceof Dialog) return (Dialog) actor;
		// null when no dialog is open, as the asserts after a dialog closes expect.
		return null;
	}

	static SquidRunScreen screen(ScreenManager.SCREEN screen) {
		java.util.Map<ScreenManager.SCREEN, SquidRunScreen> screens = HeadlessGame.field(ScreenManager.getInstance(), "screens");
		return screens.get(screen);
	}

	private int count(String text) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
		// "aXbX" split on "X" gives three pieces, so the count is 2. The text is a regex, so
		// callers escape characters such as parentheses.
		return host.output().split(text, -1).length - 1;
	}

	@Test
	public void handleAndMenuKeySlideThePanelOpenAndShut() {
		MainMenuScreen menu = menu();
		host.press(menu.button_Menu_Handle);
		// Checked between press and release, so the button is seen in its held state.
		assertTrue(menu.button_Menu_Handle.isPressed());
		host.release(menu.button_Menu_Handle);
		host.frames(70);
		// Open means the panel sits at x 0 and the handle shows its inverted style.
		assertEquals(0, menu.button_Menu.getX(), 0);
		assertSame(menu.buttonHandleStyleInverted, menu.button_Menu_Handle.getStyle());

		host.key(Input.Keys.MENU);
		host.frames(70);
		// Shut means the panel sits off the left edge, at minus its own width.
		assertEquals(-menu.button_Menu.getWidth(), menu.button_Menu.getX(), 0);
		assertSame(menu.buttonHandleStyle, menu.button_Menu_Handle.getStyle());
	}

	@Test
	public void statsIconShowsTheStoredBestsAndTheHandleBringsTheIconsBack() {
		// Written before the menu loads; TOP_DISTANCE is stored with a fraction so the test can
		// see it cut to "152m".
		host.prefs().putString("COINS", "42").putString("TOP_SCORE", "9000").putString("TOP_DISTANCE", "152.7");
		MainMenuScreen menu = menu();
		HeadlessGame.RecordingFont font = new HeadlessGame.RecordingFont();
		// Swapped in after the menu is built, so the later stats draws go through the recording
		// font.
		host.game.gameAssets.standardFont = font;
		openPanel(menu);

		host.tap(menu.statsIcon);
		host.frames(50);
		// All four icons are hidden once the stats page is showing.
		assertFalse(menu.statsIcon.isVisible() || menu.leaderboardIcon.isVisible() || menu.achievementsIcon.isVisible() || menu.loadoutIcon.isVisible());
		assertTrue(font.drawn.contains("Coins        : 42"));
		assertTrue(font.drawn.contains("Highest Score: 9000"));
		assertTrue(font.drawn.contains("Furthest Run : 152m"));

		host.tap(menu.button_Menu_Handle);
		host.frames(50);
		assertTrue(menu.statsIcon.isVisible() && menu.loadoutIcon.isVisible());
		assertEquals(1f, menu.statsIcon.getColor().a, 0);
		// Tapping the handle from the stats page resets the private PAGE field to "MENU".
		assertEquals("MENU", HeadlessGame.field(menu, "PAGE"));
	}

	@Test
	public void statsScreenButtonFitsItsStageAndLeavesTheSharedFontAlive() {
		MainMenuScreen menu = menu();
		// Built directly instead of reached from the menu, so the test controls exactly when it is
		// shown.
		StatsScreen stats = new StatsScreen(host.game);
		host.game.setScreen(stats);
		host.frames(1);
		// The button must fit within 480 by 320, half the 960x640 screen on each axis.
		assertTrue(stats.button_Menu.getX() >= 0 && stats.button_Menu.getRight() <= 480);
		assertTrue(stats.button_Menu.getY() >= 0 && stats.button_Menu.getTop() <= 320);

		host.press(stats.button_Menu);
		assertTrue(stats.button_Menu.isPressed());
		host.release(stats.button_Menu);
		assertSame(menu, host.game.getScreen());
		// Disposing a texture sets its handle to 0, and gl() hands out 1, so a non-zero handle
		// shows that leaving stats did not dispose the shared font.
		assertNotEquals(0, host.game.gameAssets.standardFont.getRegion().getTexture().getTextureObjectHandle());
	}

	@Test
	public void playStartsTheRunOnceAndTheFirstRunWaitsForTheTutorial() {
		menu();
		host.tap(600, 200);
		// 12 frames fall inside the 20-frame exit that enterRun waits for, so the second tap lands
		// while the tweens are still running.
		host.frames(12);
		// a second tap while the exit tweens run must not start them again
		host.tap(600, 200);
		host.frames(8);
		// By now 20 frames have passed since the first tap, the same wait as enterRun.
		GameScreen run = (GameScreen) host.game.getScreen();

		host.frames(1);
		World world = HeadlessGame.world(run);
		// Read after one frame of the new screen; 30 frames later the score must be unchanged
		// because the tutorial pauses the run.
		int score = world.getScore();
		host.frames(30);
		assertTrue(run.tutorialScreenShown && run.gameSRPaused);
		assertEquals(score, world.getScore());

		TutorialScreen tutorial = HeadlessGame.field(run, "tutorialScreen");
		host.tap(tutorial.button_Continue);
		host.frames(30);
		assertFalse(run.tutorialScreenShown || run.gameSRPaused);
		// After Continue the run resumes, so 30 frames add to the score.
		assertTrue(world.getScore() > score);
	}

	/** A DesktopInterface whose sign-in holds, as on a device. */
	static class SigningInDesktop extends DesktopInterface {
		boolean signedIn;

		public void Login() { super.Login(); signedIn = true; }
		public void LogOut() { super.LogOut(); signedIn = false; }
		public boolean getSignedIn() { return signedIn; }
	}

	@Test
	public void googleButtonsCallTheInterfaceAndFollowTheSignIn() {
		// Keeps the shop's first-visit help dialog shut during revisit, so the shop's Menu button
		// can be tapped straight away.
		host.prefs().putBoolean("FIRST_SHOP", false);
		host.start(new SigningInDesktop());
		host.frames(160);
		MainMenuScreen menu = (MainMenuScreen) host.game.getScreen();

		host.tap(menu.button_SignIn);
		host.frames(1);
		assertEquals(1, count("Desktop: Logging In"));
		assertEquals("true", host.prefs().getString("SIGNED_IN"));
		// Signing in swaps the Sign In button for Sign Out.
		assertTrue(menu.button_SignOut.isVisible() && !menu.button_SignIn.isVisible());
		// the next visit to the menu signs in again
		revisit(menu);
		assertEquals(2, count("Desktop: Logging In"));

		host.tap(menu.button_SignOut);
		host.frames(1);
		assertEquals(1, count("Desktop: Logging Out"));
		assertEquals("false", host.prefs().getString("SIGNED_IN"));
		assertTrue(menu.button_SignIn.isVisible() && !menu.button_SignOut.isVisible());
		// after signing out it doesn't
		revisit(menu);
		assertEquals(2, count("Desktop: Logging In"));

		openPanel(menu);
		host.tap(menu.leaderboardIcon);
		// Tapping the leaderboard while signed out logs in first, which is the third login, and
		// then asks for the scores.
		assertEquals(3, count("Desktop: Logging In"));
		// The parentheses are escaped because count treats its text as a regex.
		assertEquals(1, count("Desktop: getScores\\(\\)"));
		host.tap(menu.achievementsIcon);
		assertEquals(1, count("Desktop: Show achievements"));
	}

	/** To the shop and back to the menu. */
	private void revisit(MainMenuScreen menu) {
		openPanel(menu);
		host.tap(menu.loadoutIcon);
		host.frames(1);
		host.tap(((LoadoutScreen) host.game.getScreen()).button_Menu);
		assertSame(menu, host.game.getScreen());
		host.frames(20);
	}

	@Test
	public void snowflakeSwitchesAndStoresTheThemeForEveryScreenAndTheNextStart() {
		MainMenuScreen menu = menu();
		GameAssets assets = host.game.gameAssets;
		host.tap(menu.button_SnowFlake);
		host.frames(1);
		// One tap switches the theme at once and stores it under THEME.
		assertEquals(GameAssets.Theme.XMAS, assets.theme);
		assertEquals("XMAS", host.prefs().getString("THEME"));
		assertTrue(menu.snowImage.isVisible());
		TextButton.TextButtonStyle xmas = assets.xmasSkin.get(TextButton.TextButtonStyle.class);
		assertSame(xmas, menu.button_Credits.getStyle());
		// The game screen and the shop are already built, so the new skin must reach screens that
		// are not showing.
		World world = HeadlessGame.world((GameScreen) screen(ScreenManager.SCREEN.GAME));
		for (Actor actor : world.stage.getActors()) if (actor instanceof TextButton) assertSame(xmas, ((TextButton) actor).getStyle());
		LoadoutScreen shop = (LoadoutScreen) screen(ScreenManager.SCREEN.LOADOUT);
		assertSame(assets.xmasSkin.getDrawable("default-round"), shop.itemButtons[0].getStyle().up);

		host.game.dispose();
		// A second game reads THEME from the same preferences, so it starts in XMAS.
		host.start();
		assertEquals(GameAssets.Theme.XMAS, host.game.gameAssets.theme);

		host.frames(160);
		host.tap(((MainMenuScreen) host.game.getScreen()).button_SnowFlake);
		// A second tap switches back to DEFAULT and stores that.
		assertEquals(GameAssets.Theme.DEFAULT, host.game.gameAssets.theme);
		assertEquals("DEFAULT", host.prefs().getString("THEME"));
	}

	@Test
	public void creditsCloseAndBackAsksBeforeQuitting() throws Exception {
		MainMenuScreen menu = menu();
		host.tap(menu.button_Credits);
		host.frames(30);
		assertEquals("Credits", dialog(menu).getTitleLabel().getText().toString());
		// The first button in the credits dialog closes it.
		host.tap(dialog(menu).getButtonTable().getChildren().first());
		host.frames(30);
		assertNull(dialog(menu));

		host.key(Input.Keys.BACK);
		host.frames(30);
		assertEquals("Quit Squid Run?", dialog(menu).getTitleLabel().getText().toString());
		// In the quit dialog the second button declines, so the menu stays.
		host.tap(dialog(menu).getButtonTable().getChildren().get(1));
		host.frames(30);
		assertNull(dialog(menu));

		CountDownLatch exited = new CountDownLatch(1);
		// Exit ends the backend's loop on its own thread, which then calls dispose on lifecycle
		// listeners. The latch lets the test wait up to 5 s for that.
		Gdx.app.addLifecycleListener(new LifecycleListener() {
			public void pause() {}
			public void resume() {}
			public void dispose() { exited.countDown(); }
		});
		host.key(Input.Keys.BACK);
		host.frames(30);
		// The first button in the quit dialog confirms the quit, which leads to the app's exit.
		host.tap(dialog(menu).getButtonTable().getChildren().first());
		assertTrue(exited.await(5, TimeUnit.SECONDS));
	}
}
