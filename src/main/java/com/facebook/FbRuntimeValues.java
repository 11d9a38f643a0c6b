/*
 * Static Facebook app id constant plus mutable flags recording social button clicks and fan-page
 * selection.
 */
package com.facebook;

public class FbRuntimeValues {
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static Facebook mFacebook = null;
	public static boolean facebookBtnClicked=false;
	public static boolean twitterBtnClicked=false;
	public static boolean facebookFanPageSelected = false;
}
