/*
 * Runs AndroidLauncher under Robolectric with libGDX's GL check shadowed. It checks that the
 * launcher starts SquidRunGame with itself as the Google interface and that sign-in follows the
 * activity lifecycle and GameHelper results. It also checks that scores and achievements reach the
 * activities it opens for result. Each test gets a fresh, fully set-up activity from start, and
 * finish tears it down; the stopped flag tells finish whether the test has already stopped the
 * activity.
 */
package com.privelor.squidrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/** Robolectric has no GL driver: this stands in for the device's OpenGL ES 2.0 check. */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher launcher;
	private boolean stopped;

	@Before
	public void start() {
		// setup() drives the activity through create, start and resume, so the game is running
		// when each test begins.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
	}

	@After
	public void finish() {
		// pause before finishing: finishing first waits for a GL thread that never runs here
		if (!stopped) controller.pause().stop();
		controller.destroy();
	}

	@Test
	public void startsTheGameWithItselfAsGoogleInterfaceAndLifecycleReachesGameHelper() {
		assertSame(launcher, Gdx.app);
		assertSame(launcher, ((SquidRunGame) launcher.getApplicationListener()).getGoogleInterface());

		launcher.Login();
		assertTrue(launcher.getSignedIn());
		// Stopping drops the sign-in and starting again restores it, as the asserts around these
		// lifecycle calls show.
		controller.pause().stop();
		assertFalse(launcher.getSignedIn());
		controller.start();
		assertTrue(launcher.getSignedIn());

		launcher.getAchievements();
		IntentForResult shown = shadowOf(launcher).getNextStartedActivityForResult();
		// Returning RESULT_RECONNECT_REQUIRED from the achievements activity is expected to sign
		// the launcher out.
		shadowOf(launcher).receiveResult(shown.intent, GameHelper.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(launcher.getSignedIn());
		controller.stop();
		// The activity is already stopped here, so finish must skip its own pause and stop.
		stopped = true;
	}

	@Test
	public void checkLoginSignsInOnlyWhenSignedOut() {
		// A freshly set-up launcher is signed out, so checkLogin's first call has something to do.
		assertFalse(launcher.getSignedIn());
		launcher.checkLogin();
		assertTrue(launcher.getSignedIn());
		launcher.checkLogin();
		assertTrue(launcher.getSignedIn());
		launcher.LogOut();
		assertFalse(launcher.getSignedIn());
		launcher.checkLogin();
		assertTrue(launcher.getSignedIn());
	}

	@Test
	public void scoresGoToTheLeaderboardOfTheStringResource() {
		launcher.Login();
		launcher.submitScore(1200);
		launcher.getScoresData();
		launcher.getScores();

		IntentForResult shown = shadowOf(launcher).getNextStartedActivityForResult();
		// The leaderboard opens with request code 100; the achievements view below uses 101.
		assertEquals(100, shown.requestCode);
		assertEquals(launcher.getString(R.string.leaderBoardID), shown.intent.getStringExtra("leaderboardId"));
		assertEquals(1200L, shown.intent.getLongExtra("score", 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void achievementsAreUnlockedAndIncremented() {
		launcher.Login();
		launcher.unlockAchievement("ACHIEVEMENT_ID_RUN_1");
		launcher.incrementAchievement("ACHIEVEMENT_ID_JUMPS", 3);
		launcher.getAchievements();

		IntentForResult shown = shadowOf(launcher).getNextStartedActivityForResult();
		Intent intent = shown.intent;
		assertEquals(101, shown.requestCode);
		assertTrue(intent.getStringArrayListExtra("unlocked").contains("ACHIEVEMENT_ID_RUN_1"));
		// The steps extra maps each achievement id to its increment total, which is why the
		// unchecked cast is needed.
		assertEquals(3, (int) ((HashMap<String, Integer>) intent.getSerializableExtra("steps")).get("ACHIEVEMENT_ID_JUMPS"));
	}
}
