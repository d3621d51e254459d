package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' client (a sign-in service, not rebuilt here). It keeps the
 * signed-in player's leaderboard scores and achievements in memory, with no network.
 */
public class GoogleApiClient {
	/** Best score per leaderboard id. */
	public final Map<String, Long> scores = new HashMap<String, Long>();
	/** Unlocked achievement ids. */
	public final Set<String> unlocked = new HashSet<String>();
	/** Steps per incremental achievement id. */
	public final Map<String, Integer> steps = new HashMap<String, Integer>();
}
