/*
 * Keeps scores and achievement steps in the GoogleApiClient's maps, with no server, and builds the
 * intents for the screens from them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for Google Play Games' leaderboards and achievements (a sign-in service, not rebuilt
 * here). Scores and achievement steps are kept in the GoogleApiClient, and the leaderboard and
 * achievements screens are intents that carry what is kept.
 */
public final class Games {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {}

	public static final class LeaderboardsApi {

		/** Keeps the player's best score on the leaderboard. */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = client.scores.get(leaderboardId);
			if (best == null || score > best) client.scores.put(leaderboardId, score);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
			intent.putExtra("leaderboardId", leaderboardId);
			Long best = client.scores.get(leaderboardId);
			if (best != null) intent.putExtra("score", best.longValue());
			return intent;
		}

		/** With a single player the scores around the player are the player's own, if any. */
		public ArrayList<Long> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
			ArrayList<Long> centered = new ArrayList<Long>();
			if (maxResults > 0 && client.scores.containsKey(leaderboardId)) centered.add(client.scores.get(leaderboardId));
			return centered;
		}
	}

	public static final class AchievementsApi {

		public void unlock(GoogleApiClient client, String id) {
			client.unlocked.add(id);
		}

		public void increment(GoogleApiClient client, String id, int numSteps) {
			Integer steps = client.steps.get(id);
			// Steps add up with no cap, unlike Play Games, which stops an incremental achievement
			// at its total.
			client.steps.put(id, (steps == null ? 0 : steps) + numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
			intent.putStringArrayListExtra("unlocked", new ArrayList<String>(client.unlocked));
			intent.putExtra("steps", new HashMap<String, Integer>(client.steps));
			return intent;
		}
	}
}
