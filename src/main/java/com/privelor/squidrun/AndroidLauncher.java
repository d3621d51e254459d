/*
 * Android activity that starts the libGDX game and serves as its Google Play Games bridge, passing
 * leaderboard, achievement and sign-in requests to a GameHelper. onCreate builds the game, then
 * creates and sets up the helper. onStart, onStop and onActivityResult forward lifecycle events to
 * the helper so it can connect, disconnect and finish sign-in flows. Sign-in and sign-out are
 * posted to the UI thread. Score and achievement calls use the helper's API client directly.
 */
package com.privelor.squidrun;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class AndroidLauncher extends AndroidApplication implements GoogleInterface, GameHelper.GameHelperListener{

	private GameHelper gHelper;
	private AndroidLauncher mainActivity;
	private int noUnreadMessages = 0;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		// The activity passes itself as the game's GoogleInterface, so game code reaches Play
		// Games through the methods below.
		initialize(new SquidRunGame(this), config);
		mainActivity = this;
		//Game helper stuff
		gHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// Registers this activity as the helper's listener, which is how onSignInFailed and
		// onSignInSucceeded get called.
		gHelper.setup(this);
		gHelper.enableDebugLog(false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Starting the helper here lets it connect its API client while the activity is visible;
		// onStop releases it.
		gHelper.onStart(this);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		gHelper.onStop();
	}
	
	public void showFeedback(){
		
	}
	
	public int getUnreadMessages(){
	   return noUnreadMessages;
	}
	
	public void showSurvey(){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-in resolution and the leaderboard and achievement screens return here, so the
		// helper must see every result.
		gHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSignInFailed() {
		System.out.println("Failed to Sign In");	
	}

	@Override
	public void onSignInSucceeded() {
		System.out.println("Singed In successfully");
	}

	@Override
	public void Login() {
		try{
			// Posting to the Android UI thread makes the helper's sign-in flow run there, whatever
			// thread Login is called from.
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					gHelper.beginUserInitiatedSignIn();
				}				
			});
		   }			
		catch(Exception e){		   	   
		}
	}
	
	public void LogOut(){
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					gHelper.signOut();			
				}				
			});
		}
		catch(Exception e){
		}
	}
	
	@Override
	public boolean getSignedIn(){	   
		return gHelper.isSignedIn();
	}
	
	public void checkLogin() {
		// Starts sign-in only when the player is not already signed in, so repeated checks do not
		// start extra flows.
		if(!getSignedIn())
			Login();
	}
	
	@Override
	public void submitScore(int _score) {
		// The leaderboard ID comes from a string resource, and the same ID is used by getScores
		// and getScoresData.
		Games.Leaderboards.submitScore(gHelper.getApiClient(), this.getString(R.string.leaderBoardID), _score);		
	}
	
	@Override
	public void getScores() {
		// Request code 100 is for the leaderboard screen and 101 for the achievements screen.
		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gHelper.getApiClient(), this.getString(R.string.leaderBoardID)), 100);		
	}
	
	@Override
	public void getScoresData() {
		// time span and collection variants, then the maximum number of results
		Games.Leaderboards.loadPlayerCenteredScores(gHelper.getApiClient(), this.getString(R.string.leaderBoardID), 1, 1, 25);		
	}
	@Override
	public void unlockAchievement(String _id) {
		Games.Achievements.unlock(gHelper.getApiClient(), _id);		
	}

	@Override
	public void incrementAchievement(String _id, int _amount) {
		Games.Achievements.increment(gHelper.getApiClient(), _id, _amount);		
	}
	
	@Override
	public void getAchievements() {
		startActivityForResult(Games.Achievements.getAchievementsIntent(gHelper.getApiClient()), 101);		
	}

}
