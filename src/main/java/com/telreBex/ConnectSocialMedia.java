/*
 * Static front for Facebook and Twitter actions. Each call builds a new FacebookActivity or
 * TwitterActivity around the given Activity and hands it the login, logout, status or posting
 * work. The newest instances are kept in static fields. isSettingScreen records whether the latest
 * Facebook login came from the settings screen. The short Twitter posting overloads depend on
 * isTwitLoggedIn storing its TwitterActivity in twitLogin, so that they can post through it.
 */
package com.telreBex;

import android.app.Activity;
import android.preference.CheckBoxPreference;

public class ConnectSocialMedia {

	/**
	 * Set to true only by FBLogin with isSetting true; both Facebook posting methods reset it to
	 * false.
	 */
	public static boolean isSettingScreen = false;
	private static FacebookActivity fbLogin;
	private static TwitterActivity twitLogin;

	public static void postingImageOnFB(Activity Context, String filePath, String message) {
		fbLogin = new FacebookActivity(Context);
		fbLogin.setValue(filePath,message);
		fbLogin.ConfirmPostDialog(FacebookActivity.POST_IMAGE);
		isSettingScreen = false;
	}
	
	public static void postingMsgOnFB(Activity Context, String description, String message) {
		fbLogin = new FacebookActivity(Context);
		fbLogin.setValue(description,message);
		fbLogin.ConfirmPostDialog(FacebookActivity.POST_WALL);
		isSettingScreen = false;
	}

	public static void ConnectFaceBook(Activity Context, CheckBoxPreference fbLoginStatus) {
		fbLogin = new FacebookActivity(Context,fbLoginStatus);
	}

	/**
	 * Uses a throwaway instance, so fbLogin is left as it was.
	 */
	public static boolean isFbLoggedIn(Activity Context) {
		return new FacebookActivity(Context).isFbLoggedIn();
	}
	
	public static void FBLogin(Activity Context, boolean isSetting) {
		fbLogin = new FacebookActivity(Context);
		fbLogin.fbLogin();
		isSettingScreen = isSetting;
	}
	
	public static void FBLogout(Activity Context) {
		fbLogin = new FacebookActivity(Context);
		fbLogin.fbLogout();
	}
	
	/**
	 * Stores the new instance in twitLogin before asking, and the two-argument posting overloads
	 * then post through it.
	 */
	public static boolean isTwitLoggedIn(Activity Context) {
		twitLogin = new TwitterActivity(Context);
		return twitLogin.isTwitLoggedIn();
	}
	
	public static void TwitterLogin(Activity Context, String ClassName) {
		twitLogin = new TwitterActivity(Context);
		twitLogin.twitterLogin(ClassName);
	}

	public static void twitterLogout(Activity Context) {
		twitLogin = new TwitterActivity(Context);
		twitLogin.twitterLogout();
	}

	public static void setTwitStatus(Activity Context, CheckBoxPreference status) {
		twitLogin = new TwitterActivity(Context);
		twitLogin.setStatus(status);
	}
	/**
	 * Type 0 with a file path opens the confirmation dialog for an image post; the text variant
	 * below passes type 1 and a null path.
	 */
	public static void postingImageOnTwit(Activity activity, String ClassName, String filePath, String message) {
		twitLogin = new TwitterActivity(activity, ClassName);
		twitLogin.ConfirmPostDialog(0,filePath,message);
	}
	/**
	 * Posts at once without a dialog, and only when already logged in; otherwise it does nothing.
	 */
	public static void postingImageOnTwit(Activity activity, String filePath, String message) {
		if(isTwitLoggedIn(activity))
			twitLogin.postImageonWall(0,filePath, message);
	}
	public static void postingMsgOnTwit(Activity Context, String ClassName, String message) {
		twitLogin = new TwitterActivity(Context, ClassName);
		twitLogin.ConfirmPostDialog(1,null,message);
	}

	/**
	 * Like the image overload: posts directly with type 1 only when logged in, and otherwise does
	 * nothing.
	 */
	public static void postingMsgOnTwit(Activity activity, String message) {
		if(isTwitLoggedIn(activity))
			twitLogin.postMsgOnWall(1,message);
	}
}
