/*
 * Wraps the Facebook SDK so an Android activity can log in, log out and post to the user's feed,
 * optionally mirroring login state in a settings checkbox. All instances share the static
 * FbRuntimeValues.mFacebook session, which is rebuilt and restored from SessionStore on
 * construction and on every login check. Login and logout results arrive through SessionEvents
 * listeners, which tick or clear the checkbox, save or clear the stored session and send a post
 * that was waiting for login. Posts go through AsyncFacebookRunner to "me/feed", and failures
 * surface as a toast through RunnableHandler.
 */
package com.telreBex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AsyncFacebookRunner;
import com.facebook.BaseRequestListener;
import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;
import com.facebook.FbRuntimeValues;
import com.facebook.SessionEvents;
import com.facebook.SessionStore;
import com.facebook.Util;
import com.calnotix.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * Helper for Facebook login, logout and wall posting
 */
public class FacebookActivity {

	private final String TAG = this.getClass().getName();
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Saves the session on login, clears it on logout, and sends a post held back until login
	 * succeeded.
	 */
	private SessionListener mSessionListener = new SessionListener();
	private SampleAuthListener mAuthListener = new SampleAuthListener();
	private SampleLogoutListener mLogoutListener = new SampleLogoutListener();
	/**
	 * The instances whose listeners are registered: the latest one with a settings checkbox and the
	 * latest other one. Each takes the place of the earlier instance of its kind.
	 */
	private static FacebookActivity checkboxRegistered, registered;
	/**
	 * Stays null when built without a checkbox, so every checkbox update in the listeners is
	 * skipped.
	 */
	private CheckBoxPreference mFaceBookLoginStatus = null;
	private Handler mHandler;
	private Activity activity;
	/**
	 * Shared by all instances: once an auth-failure alert is shown it is set true, suppressing
	 * further alerts until registerListioner resets it.
	 */
	public static boolean isProgressCanceled = false;
	private ProgressDialog progressDialog;

	private String description;
	private String url;
	private String msg;

	/**
	 * Written by RunnableHandler with the last message code it handled.
	 */
	static int what_id = -1;

	/**
	 * Creating a Handler here binds it to the looper of the constructing thread, so the instance
	 * must be built on a looper thread such as the UI thread; every failure message just shows the
	 * toast.
	 */
	private RunnableHandler handler = new RunnableHandler(new Runnable() {
		public void run() {
			Toast.makeText(activity, "Posting on the wall failed", Toast.LENGTH_LONG).show();
		}
	});

	private final int CONNECTION_FAILED = 1;
	/**
	 * Permissions asked for in the authorize dialog started by fbLogin.
	 */
	private String[] mPermissions = new String[] { "manage_pages",
			"publish_stream", "read_stream", "offline_access" };
	/**
	 * True while a post is waiting for login to finish; SessionListener sends it and resets the
	 * flag.
	 */
	private boolean isPost = false;
	public static final int POST_IMAGE = 0;
	public static final int POST_WALL = 1;

	/**
	 * POST_IMAGE or POST_WALL while a post is pending; -1 means none.
	 */
	private int postType = -1;

	/**
	 * Constructor
	 */
	public FacebookActivity(Activity activity) {
		this.activity = activity;

		// Initialize FB Instance
		initializeFBInstance();

	}

	/**
	 * Constructor
	 */
	public FacebookActivity(Activity activity,
			CheckBoxPreference mFaceBokkLoginStatus) {
		this.activity = activity;
		this.mFaceBookLoginStatus = mFaceBokkLoginStatus;
		// Initialize FB Instance
		initializeFBInstance();
		// Registered so that later logins and logouts tick and clear the checkbox.
		registerListioner();

	}

	/**
	 * Set Values
	 */
	public void setValue(String url, String msg) {
		// The url argument is stored as both the description and the picture url.
		this.description = url;
		this.url = url;
		this.msg = msg;
		isPost = true;

	}

	/**
	 * Facebook Logout
	 */
	public void fbLogout() {

		// The Handler is needed by LogoutRequestListener to return to this thread.
		if (mHandler == null) {
			mHandler = new Handler();
		}

		// isFbLoggedIn rebuilds the shared session first, so this reflects the stored session;
		// when logged out nothing happens and no progress dialog appears.
		if (isFbLoggedIn()) {
			displayProgress();
			SessionEvents.onLogoutBegin();
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
					FbRuntimeValues.mFacebook);
			asyncRunner.logout(activity, new LogoutRequestListener());
		}
	}

	/**
	 * FacebookLogin
	 */
	public void fbLogin() {

		if (mHandler == null) {
			mHandler = new Handler();
		}
		// With a valid session no dialog opens and isPost keeps its value.
		if (!FbRuntimeValues.mFacebook.isSessionValid()) {
			// SessionListener saves the session once the login succeeds.
			registerListioner();
			FbRuntimeValues.mFacebook.authorize(activity, mPermissions,
					new LoginDialogListener());
			// Reset right after authorize returns; ConfirmPostDialog sets it back to true after
			// calling this.
			isPost = false;
		}

	}

	public boolean isFbLoggedIn() {

		// Replaces the shared Facebook object each time, dropping any session state not yet saved
		// to SessionStore.
		initializeFBInstance();
		registerListioner();

		return FbRuntimeValues.mFacebook.isSessionValid();

	}

	/*
	 * To Initialize FB Instance
	 */
	private void initializeFBInstance() {
		// Overwrites the static session used by every instance and by fbLogout's runner.
		FbRuntimeValues.mFacebook = new Facebook(FbRuntimeValues.APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(FbRuntimeValues.mFacebook);
		SessionStore.restore(FbRuntimeValues.mFacebook, activity);
		if (mHandler == null) {
			mHandler = new Handler();
		}
	}

	/*
	 * To Register Lisioner
	 * 
	 */
	private void registerListioner() {
		// Guards against adding this instance's listeners twice.
		if (this != checkboxRegistered && this != registered) {
			// Slot chosen by whether this instance has a checkbox; its previous occupant loses all
			// four listeners.
			FacebookActivity old = mFaceBookLoginStatus != null ? checkboxRegistered : registered;
			if (old != null) {
				SessionEvents.removeAuthListener(old.mAuthListener);
				SessionEvents.removeLogoutListener(old.mLogoutListener);
				SessionEvents.removeAuthListener(old.mSessionListener);
				SessionEvents.removeLogoutListener(old.mSessionListener);
			}
			SessionEvents.addAuthListener(mAuthListener);
			SessionEvents.addLogoutListener(mLogoutListener);

			SessionEvents.addAuthListener(mSessionListener);
			SessionEvents.addLogoutListener(mSessionListener);
			if (mFaceBookLoginStatus != null) checkboxRegistered = this; else registered = this;
		}
		// Runs on every call, even when no listeners change, re-enabling the auth-failure alert.
		isProgressCanceled = false;
	}

	/*
	 * To Post Image on wall
	 */
	public void postImageonWall(final String url, final String msg) {
		registerListioner();
		// Cleared after registering, so from now on this instance's listeners leave the checkbox
		// alone and SessionListener may send pending posts.
		mFaceBookLoginStatus = null;
		final Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("caption", activity.getString(R.string.like));
		params.putString("picture", url);

		// The request is started from a new thread; SampleUploadListener gets the result.
		new Thread() {
			@Override
			public void run() {
				mAsyncRunner.request("me/feed", params, "POST",
						new SampleUploadListener(), null);
			}
		}.start();
	}

	/*
	 * To Post Msg on wall
	 */
	private void postMsgOnWall(String disp, String msg) {

		// Unlike postImageonWall, this request is started on the calling thread and has no picture
		// or caption.
		final Bundle bundle = new Bundle();

		bundle.putString("message", msg);
		bundle.putString("description", disp);

		mAsyncRunner
				.request("me/feed", bundle, "POST", new SampleUploadListener(),
						null);
	}

	/**
	 * Share/Confirm Dialog
	 */
	public void ConfirmPostDialog(final int postType) {
		// Stored so SessionListener knows which post to send after a login started here.
		this.postType = postType;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		Button post = (Button) dialog.findViewById(R.id.btn_post);
		// add event

		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				Log.d(TAG, "onClick()****** Post on Wall begining...");

				// Checking login here rebuilds the session, so the choice uses the stored session.
				if (isFbLoggedIn()) {
					// Sent now, so a later login must not send it again.
					isPost = false;
					if (postType == POST_IMAGE) {
						postImageonWall(url, msg);
					} else if (postType == POST_WALL) {
						postMsgOnWall(description, msg);
					}
				} else {
					// isPost is set after fbLogin because fbLogin clears it;
					// SessionListener.onAuthSucceed then sends the post.
					fbLogin();
					isPost = true;
				}

			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		// add event
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// Show the dialog
		if (!dialog.isShowing())
			dialog.show();

	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		/**
		 * Unlike SessionListener, this leaves isPost alone and does not save the session.
		 */
		public void onAuthSucceed() {
			if (mFaceBookLoginStatus != null) {
				mFaceBookLoginStatus.setChecked(true);
			}
		}

		public void onAuthFail(String error) {

			if (mFaceBookLoginStatus != null) {
				mFaceBookLoginStatus.setChecked(false);
			}
			// Only the first failure shows an alert, e.g. two failed logins in a row give one
			// dialog unless registerListioner runs between them.
			if (!isProgressCanceled) {

				String errorMsg = activity
						.getString(R.string.FaceBookLoginError)
						+ " "
						+ error;

				AlertDialog alert = new AlertDialog.Builder(activity).create();
				alert.setTitle(activity.getString(R.string.FaceBookTitle));
				alert.setMessage(errorMsg);
				alert.setButton(activity.getString(R.string.oktxt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				alert.show();
				isProgressCanceled = true;

			}
		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
		}

		/**
		 * Triggered by SessionEvents.onLogoutFinish, which LogoutRequestListener posts after the
		 * logout request completes.
		 */
		public void onLogoutFinish() {
			if (mFaceBookLoginStatus != null) {
				mFaceBookLoginStatus.setChecked(false);
			}
		}
	}

	public class SampleUploadListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response, final Object state) {

			// Set false by any exception, including one thrown while scheduling the success toast.
			boolean successMsg = true;
			try {
				// process the response here: (executed in background thread)
				Log.d("Facebook-Example", "Response: " + response.toString());
				// Used only to detect errors: it throws JSONException or FacebookError for a bad
				// or error response, sending control to the catch blocks.
				Util.parseJson(response);

				// then post the processed result back to the UI thread
				// if we do not do this, an runtime exception will be generated
				// e.g. "CalledFromWrongThreadException: Only the original
				// thread that created a view hierarchy can touch its views."

				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity,
								"Successfully posted on the wall",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (JSONException e) {
				successMsg = false;
				Log.e(TAG, "JSON Error in response" + e.getMessage());
			} catch (FacebookError e) {
				successMsg = false;
				Log.e(TAG, "Facebook Error: " + e.getMessage());
			} catch (Exception e) {
				successMsg = false;
			}
			// The failure message is sent from the UI thread; the handler's looper shows the
			// toast.
			if (!successMsg) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						handler.sendEmptyMessage(CONNECTION_FAILED);
					}
				});

			}
		}

		public void onIOException(IOException e, Object state) {
			// Uptime of 10 ms is already in the past, so the message is handled as soon as the
			// handler's looper reaches it.
			handler.sendEmptyMessageAtTime(CONNECTION_FAILED, 10);
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			handler.sendEmptyMessage(CONNECTION_FAILED);
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			// onLoginSuccess notifies the registered AuthListeners; their exceptions are logged
			// here instead of reaching the SDK.
			try {

				SessionEvents.onLoginSuccess();
			} catch (Exception ex) {
				Log.e(TAG, "*****  onComplete() " + ex.toString());
			}

		}

		public void onFacebookError(FacebookError error) {
			try {
				SessionEvents.onLoginError(error.getMessage());
			} catch (Exception ex) {
				Log.e(TAG, "****onFacebookError() " + ex.toString());
				// The checkbox is cleared here only if notifying listeners threw; normally
				// SampleAuthListener.onAuthFail clears it.
				if (mFaceBookLoginStatus != null) {
					mFaceBookLoginStatus.setChecked(false);
				}
			}
		}

		public void onError(DialogError error) {
			try {
				SessionEvents.onLoginError(error.getMessage());
			} catch (Exception ex) {
				Log.e(TAG, "***** onError() " + ex.toString());
				if (mFaceBookLoginStatus != null) {
					mFaceBookLoginStatus.setChecked(false);
				}
			}

		}

		public void onCancel() {
			try {
				SessionEvents.onLoginError("Action Canceled");
			} catch (Exception ex) {
				Log.e(TAG, "***** onCancel() " + ex.toString());
				if (mFaceBookLoginStatus != null) {
					mFaceBookLoginStatus.setChecked(false);
				}
			}

		}
	}

	private class LogoutRequestListener extends BaseRequestListener {

		public void onComplete(String response, Object state) {
			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {
				public void run() {
					SessionEvents.onLogoutFinish();
					progressDialog.dismiss();
				}
			});
		}

		public void onFacebookError(FacebookError e, Object state) {
			Log.e("Facebook", e.getMessage());
			e.printStackTrace();
			mHandler.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}

	private class SessionListener implements SessionEvents.AuthListener,
			SessionEvents.LogoutListener {

		/**
		 * An instance with a checkbox never sends pending posts; it only ticks the box and drops
		 * isPost.
		 */
		public void onAuthSucceed() {

			if (mFaceBookLoginStatus != null) {
				isPost = false;
				mFaceBookLoginStatus.setChecked(true);
			} else if (isPost && !ConnectSocialMedia.isSettingScreen) {
				isPost = false;
				if (postType == POST_IMAGE) {
					postImageonWall(url, msg);
				} else if (postType == POST_WALL) {
					postMsgOnWall(description, msg);
				}
				// Cleared so a later login cannot resend the same post.
				postType = -1;
			}
			// Saving after every successful login lets initializeFBInstance restore this session
			// later.
			SessionStore.save(FbRuntimeValues.mFacebook,
					activity.getApplicationContext());
		}

		public void onAuthFail(String error) {
			Log.d(TAG, error);
		}

		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {
			// Clearing the stored session means the next initializeFBInstance restores no session.
			SessionStore.clear(activity.getApplicationContext());
			if (mFaceBookLoginStatus != null) {
				mFaceBookLoginStatus.setChecked(false);
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * To Display progress dialog
	 */
	private void displayProgress() {

		// A new dialog replaces any earlier one held in progressDialog.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Please wait ...");
		// Cancelling ticks the checkbox again.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface diaInterface) {
				if (mFaceBookLoginStatus != null) {
					mFaceBookLoginStatus.setChecked(true);
				}
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
	}

	static class RunnableHandler extends Handler {

		/**
		 * Runnable
		 */
		private Runnable mRunnable;

		/**
		 * Constructor
		 */
		public RunnableHandler(Runnable runnable) {
			super();
			this.mRunnable = runnable;
		}

		/**
		 * HandleMessage
		 */
		public void handleMessage(Message msg) {
			// The runnable ignores the message; what_id only keeps its code for other code to
			// read.
			what_id = msg.what;
			mRunnable.run();
		}

	}
}
