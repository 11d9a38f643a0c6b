package com.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telreBex.TwitterActivity;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Twitter login screen. It gets a request token, opens the authorize page in the browser and, when
 * the browser comes back on CALLBACK_URL, trades the verifier for the access token, saves it in
 * "MyPrefsFile" and returns to the screen named by "lastActivity" in "myActivity". The consumer and
 * provider are static so they hold the request token until the callback arrives.
 */
public class OAUTH extends Activity {
	private static final String TAG = "OAUTH";
	public static final String CALLBACK_URL = "calnotix://twitter";

	private static CommonsHttpOAuthConsumer mConsumer;
	private static CommonsHttpOAuthProvider mProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!onCallback(getIntent())) {
			mConsumer = new CommonsHttpOAuthConsumer(Keys.TWITTER_CONSUMER_KEY, Keys.TWITTER_CONSUMER_SECRET);
			mProvider = new CommonsHttpOAuthProvider(TwitterActivity.TWITTER_REQUEST_TOKEN_URL,
					TwitterActivity.TWITTER_ACCESS_TOKEN_URL, TwitterActivity.TWITTER_AUTHORIZE_URL);
			new OAuthTask().execute();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCallback(intent);
	}

	/** Starts the access token step when the intent is the browser's callback. */
	private boolean onCallback(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL))
			return false;
		new OAuthTask().execute(uri.getQueryParameter(OAuth.OAUTH_VERIFIER));
		return true;
	}

	public static void saveAuthInformation(SharedPreferences settings, String token, String secret) {
		SharedPreferences.Editor editor = settings.edit();
		if (token == null || secret == null) {
			editor.remove("user_token");
			editor.remove("user_secret");
		} else {
			editor.putString("user_token", token);
			editor.putString("user_secret", secret);
		}
		editor.commit();
	}

	/** Without a parameter gets the authorize URL, with the verifier gets the access token. */
	private class OAuthTask extends AsyncTask<String, Void, Boolean> {
		private String authUrl;

		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				if (verifier.length == 0)
					authUrl = mProvider.retrieveRequestToken(mConsumer, CALLBACK_URL);
				else
					mProvider.retrieveAccessToken(mConsumer, verifier[0]);
				return true;
			} catch (Exception e) {
				Log.e(TAG, "+++ Twitter OAuth failed: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (!ok) {
				Toast.makeText(OAUTH.this, "Twitter login failed", Toast.LENGTH_LONG).show();
				finish();
			} else if (authUrl != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
			} else {
				saveAuthInformation(getSharedPreferences("MyPrefsFile", MODE_PRIVATE),
						mConsumer.getToken(), mConsumer.getTokenSecret());
				String last = getSharedPreferences("myActivity", MODE_PRIVATE).getString("lastActivity", null);
				if (last != null)
					startActivity(new Intent().setClassName(OAUTH.this, last)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		}
	}
}
