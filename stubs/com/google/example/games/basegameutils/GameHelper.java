/*
 * onSignInFailed is never called here, unlike the real helper, which calls it when a connection
 * fails.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' GameHelper (a sign-in service, not rebuilt here). Signing in
 * succeeds at once, in memory, and tells the listener. Like the real helper it disconnects in
 * onStop and connects again in onStart while the player has not signed out, and the games
 * screens can hand back RESULT_RECONNECT_REQUIRED, which signs the player out.
 */
public class GameHelper {

	public static final int CLIENT_GAMES = 0x01;
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean connected;
	private boolean connectOnStart;

	/**
	 * Both arguments are ignored.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/** This stand-in logs nothing. */
	public void enableDebugLog(boolean enabled) {
	}

	public void onStart(Activity act) {
		if (connectOnStart) connect();
	}

	public void onStop() {
		connected = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (responseCode == RESULT_RECONNECT_REQUIRED) signOut();
	}

	public void beginUserInitiatedSignIn() {
		connectOnStart = true;
		connect();
	}

	public void signOut() {
		connectOnStart = false;
		connected = false;
	}

	public boolean isSignedIn() {
		return connected;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	private void connect() {
		connected = true;
		listener.onSignInSucceeded();
	}
}
