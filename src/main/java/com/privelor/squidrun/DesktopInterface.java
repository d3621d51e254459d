/*
 * Implements the platform interface for desktop runs with no Google service behind it. Each method
 * only prints what it was asked to do to standard output.
 */
package com.privelor.squidrun;

public class DesktopInterface implements GoogleInterface{

	public void Login() {
		System.out.println("Desktop: Logging In");
		
	}

	public void LogOut() {
		System.out.println("Desktop: Logging Out");
		
	}

	/**
	 * Always false, so game code treats desktop play as signed out.
	 */
	public boolean getSignedIn() {
		return false;
	}

	public void submitScore(int score) {
		System.out.println("Desktop: submitScore: " + score );
		
	}

	@Override
	public void getScores() {
		System.out.println("Desktop: getScores()");
		
	}

	@Override
	public void getScoresData() {
		System.out.println("Desktop: getScoresData()");
		
	}

	@Override
	public void unlockAchievement(String _id) {
		System.out.println("Desktop: Unlocked achievement: " + _id);
		
	}

	@Override
	public void incrementAchievement(String _id, int _amount) {
		System.out.println("Desktop: Incremement achievement: " + _id + " by " + _amount);
	}

	@Override
	public void getAchievements() {
		System.out.println("Desktop: Show achievements");		
	}
	
	@Override
	public void showFeedback() {
		System.out.println("Desktop: Show Feedback");
	}

	@Override
	public int getUnreadMessages() {
		System.out.println("Desktop: Getting unread messages");
		// Always zero, after logging the request.
		return 0;
	}

	@Override
	public void showSurvey() {
		System.out.println("Desktop: Show Survery");
	}

}
