/*
 * Platform services the game calls without knowing the platform: sign-in, leaderboards,
 * achievements, feedback and surveys.
 */
package com.privelor.squidrun;

public interface GoogleInterface {
	
	void Login();	
	void LogOut();	
	boolean getSignedIn();
	void submitScore(int score);
	void getScores();
	void getScoresData();
	void unlockAchievement(String _id);
	void incrementAchievement(String _id, int _amount);
	void getAchievements();
	void showFeedback();
	int getUnreadMessages();
	void showSurvey();
}
