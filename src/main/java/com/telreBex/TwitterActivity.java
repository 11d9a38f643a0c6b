/*
 * Connects a host Activity to Twitter: it keeps an OAuth signing consumer and a shared HTTP
 * client, reports whether saved credentials exist, sends the user to the OAUTH activity to sign
 * in, and posts status updates, optionally carrying an uploaded image link. initializeTwitter must
 * run before anything touches mSettings, mConsumer or mClient; setStatus, isTwitLoggedIn and
 * twitterLogout call it themselves. Posting passes state through shared fields (postType, url,
 * twit_status, twitpic_url) that PostTask reads on a worker thread, and an image post takes two
 * PostTask runs, one to upload and one to post the text with the link.
 */
package com.telreBex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.CommonClass;
import com.calnotix.R;
import com.twitter.Keys;
import com.twitter.OAUTH;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.TwitterException;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * Not an Android Activity itself; it borrows the given Activity for preferences, string resources,
 * dialogs, toasts and starting OAUTH.
 */
public class TwitterActivity {
	private final String TAG = getClass().getName();
	/**
	 * Signs outgoing requests; null until initializeTwitter runs, and it carries the user token
	 * only after loadUserKeys finds both saved keys.
	 */
	private OAuthConsumer mConsumer = null;
    private Activity activity = null;

    /**
     * Optional preference checkbox mirroring login state; every use is null-checked, so only
     * setStatus needs to supply it.
     */
    private CheckBoxPreference mTwitterLoginStatus = null;

    /** Saved access token and secret */
    private String mToken;
    private String mSecret;

	/**
	 * What codes sent to mHandler; RunnableHandler copies each into what_id before running its
	 * Runnable.
	 */
	private static final int CONNECTION_FAILED = 0;
	private final int UPDATE_TWITTER = 123;
	private final int UPDATE_STATUS_TWIT = 12345;
	// type to determine the kind of tweet was posted 
	private int postType;
	
	/**
	 * Values for postType: POST_IMAGE uploads the file at url first, POST_WALL posts text only;
	 * any other value makes the confirm dialog's Post button do nothing beyond the login check.
	 */
	private static final int POST_IMAGE = 0;
	private static final int POST_WALL = 1;
	/**
	 * Local file path of the image to upload, opened by getImageStream.
	 */
	public String url;
	/**
	 * Link returned by the image upload; null means no upload result is pending, which PostTask
	 * uses to choose between uploading and posting text.
	 */
	private String twitpic_url;
	/**
	 * Status text kept for image posts so the follow-up PostTask can append the link to it.
	 */
	private String twit_status;
	/** SharedPreferences */
    private SharedPreferences mSettings;
    
    /**
     * Shared by every background task, hence the thread-safe connection manager built in
     * initializeTwitter.
     */
    private HttpClient mClient;
    
    /**
     * Name handed to twitterLogin from the confirm dialog; stays null when the one-argument
     * constructor is used.
     */
    private String ClassName;
    
    public static String TWITTER_REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
    public static String TWITTER_ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
    public static String TWITTER_AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";

    /**
     * Endpoint queried by GetCredentialsTask to check that the saved token is still accepted.
     */
    public static String VERIFY_URL_STRING = "http://twitter.com/account/verify_credentials.json";
    public static final String HOME_TIMELINE_URL_STRING = "http://api.twitter.com/1/statuses/home_timeline.json";
    public static final String FRIENDS_TIMELINE_URL_STRING = "http://api.twitter.com/1/statuses/friends_timeline.json";
    public static final String PUBLIC_TIMELINE_URL_STRING = "http://twitter.com/statuses/public_timeline.json";
    public static final String USER_TIMELINE_URL_STRING = "http://twitter.com/statuses/user_timeline.json";
    public static final String STATUSES_URL_STRING = "http://twitter.com/statuses/update.json";

	
	public TwitterActivity(Activity context,String ClassName){
		this.activity = context;
		this.ClassName = ClassName;
	}
	
	public TwitterActivity(Activity acitvity){
		this.activity = acitvity;
	}
	
	
	
	/**
	 * Binds the checkbox, prepares the client and consumer, loads saved keys, then verifies them
	 * in the background; the checkbox is ticked only if that check returns JSON.
	 */
	public void setStatus(CheckBoxPreference mTwitterCb){
		this.mTwitterLoginStatus = mTwitterCb;
		
		/** Set up the Twitter */
		initializeTwitter();
		loadUserKeys();
		new GetCredentialsTask().execute();
	}
	
	/**
	 * Copies the saved token and secret into mConsumer only when both keys exist and both values
	 * are non-null; otherwise the consumer keeps whatever token it had. Needs mSettings, so
	 * initializeTwitter must run first.
	 */
	private void loadUserKeys() {
        if (mSettings.contains("user_token") &&
        		mSettings.contains("user_secret")) {
            String token = mSettings.getString("user_token", null);
            String secret = mSettings.getString("user_secret", null);
            if (token != null && secret != null) {
                mConsumer.setTokenWithSecret(token, secret);
            }
        }
    }

	/**
	 * Builds the client, preferences and consumer once: the null check on mSettings is the guard,
	 * and mSettings is assigned inside the same block, so later calls do nothing.
	 */
	private void initializeTwitter() {
        if (mSettings == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(params, false);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            // Register the HTTP scheme.
            SchemeRegistry schReg = new SchemeRegistry();
            // Only the http scheme on port 80 is registered, so this client can execute http URLs
            // only.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ClientConnectionManager conman = new ThreadSafeClientConnManager(params, schReg);

            /** Create an HttpClient with the ThreadSafeClientConnManager.
             * This connection manager must be used if more than one thread will
             * be using the HttpClient.
             */
            mClient = new DefaultHttpClient(conman, params);

            /** Get the shared preferences */
            mSettings = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

            /** Create OAuthConsumer to sign outgoing HttpRequest */
            mConsumer = new CommonsHttpOAuthConsumer(Keys.TWITTER_CONSUMER_KEY, Keys.TWITTER_CONSUMER_SECRET);
        }
    }
	
	/**
	 * Records the caller's class name under lastActivity in the separate myActivity preferences
	 * file before opening OAUTH; any earlier value is removed and committed first, then the new
	 * one is committed.
	 */
	public void twitterLogin(String ClassName){
		SharedPreferences settings = activity.getSharedPreferences("myActivity", Context.MODE_PRIVATE);
				
		if(settings.contains("lastActivity")){
			SharedPreferences.Editor editor = settings.edit();
            editor.remove("lastActivity");
            editor.commit();
		}
		
		SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastActivity", ClassName);
        editor.commit();
		
		Intent i =new Intent(activity,OAUTH.class);
		activity.startActivity(i);
	}

	public void twitterLogin(){
		Intent i =new Intent(activity,OAUTH.class);
		activity.startActivity(i);
	}
	
	/**
	 * Hands null token and secret to OAUTH.saveAuthInformation, then unticks the checkbox if one
	 * is bound.
	 */
	public void twitterLogout(){
		if(mSettings == null)initializeTwitter();
		OAUTH.saveAuthInformation(mSettings, null, null);
		if (mTwitterLoginStatus != null)
			mTwitterLoginStatus.setChecked(false);
	}
	
	/**
	 * True only when the consumer key and secret are non-empty and both user_token and user_secret
	 * keys are present in preferences; presence is checked, not the stored values. Loading the
	 * saved keys into mConsumer happens as a side effect.
	 */
	public boolean isTwitLoggedIn() {
		if(mSettings == null)initializeTwitter();
        /** Load any saved token into the consumer */
        loadUserKeys();
		boolean user_token = mSettings.contains("user_token");
        boolean user_secret = mSettings.contains("user_secret");
        return mConsumer.getConsumerKey().length() != 0 && mConsumer.getConsumerSecret().length() != 0 && user_token && user_secret;
    }
	
	
	
	/**
	 * Does not set postType, so it relies on the current field, which ConfirmPostDialog sets
	 * beforehand; the upload happens only if twitpic_url is already null.
	 */
	public void postImageonWall(String url, String msg) {
		this.url = url;
		twit_status = msg;
		
		mHandler.sendEmptyMessageDelayed(UPDATE_TWITTER, 10);
		new PostTask().execute(msg);
	}
	
	/**
	 * Clears twitpic_url so PostTask takes the text-posting branch.
	 */
	public void postMsgOnWall(String msg){
		postType = POST_WALL;
		twitpic_url=null;
		mHandler.sendEmptyMessageDelayed(UPDATE_TWITTER, 10);
		new PostTask().execute(msg);
	}
	
	/**
	 * Same as the two-argument form but sets postType itself, so passing POST_WALL here posts msg
	 * as plain text and never opens url.
	 */
	public void postImageonWall(int postType, String url, String msg) {
		this.postType = postType;
		this.url = url;
		twit_status = msg;
		
		mHandler.sendEmptyMessageDelayed(UPDATE_TWITTER, 10);
		new PostTask().execute(msg);
	}
	
	public void postMsgOnWall(int postType, String msg){
		this.postType = postType;
		twitpic_url=null;
		mHandler.sendEmptyMessageDelayed(UPDATE_TWITTER, 10);
		new PostTask().execute(msg);
	}
	
	/**
	 * Stores postType, then shows a confirm dialog: Post checks login and either posts according
	 * to postType or starts login with ClassName, while Cancel only closes the dialog.
	 */
	public void ConfirmPostDialog(final int postType, final String url, final String msg) {
		this.postType = postType;
	    final Dialog dialog = new Dialog(activity);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.custom_dialog);
	    TextView des = (TextView) dialog.findViewById(R.id.description);
	    des.setText(activity.getText(R.string.tweet_confirm).toString());
	    Button post = (Button) dialog.findViewById(R.id.btn_post);
	    post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick()****** Post on Wall begining...");
				dialog.dismiss();
				// Besides answering, isTwitLoggedIn initializes the client and loads keys, which
				// the posting methods depend on.
				if (isTwitLoggedIn()) {
					if (postType == POST_IMAGE) {
						postImageonWall(url, msg);
					} else if (postType == POST_WALL) {
						postMsgOnWall(msg);
					}
					
				} else {
					
					twitterLogin(ClassName);
				}
			}
		});
	    Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
	    });
	    if(!dialog.isShowing())
	    dialog.show();
	}
	
	
	
	/**
	 * Checks the saved credentials against VERIFY_URL_STRING off the UI thread and reports the
	 * outcome to the checkbox.
	 */
	private class GetCredentialsTask extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog authDialog;
        
        public GetCredentialsTask() {
            super();
        }

        protected void onPreExecute() {
        }
        
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jso = null;
            // Every failure below is logged and leaves jso null; BasicResponseHandler throws on
            // any HTTP status of 300 or above, so a rejected token also yields null.
            HttpGet authget = new HttpGet(VERIFY_URL_STRING);
            try {
                /** Sign HttpRequest to authorize */
                mConsumer.sign(authget);

                /** Send signed request */
                String response = mClient.execute(authget, new BasicResponseHandler());
                jso = new JSONObject(response);
                Log.d(TAG, "***** authenticatedQuery: " + jso.toString(2));
                
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "+++ Error in OAuthMessageSignerException: " + e.toString());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "+++ Error in OAuthExpectationFailedException: " + e.toString());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "+++ Error in OAuthCommunicationException: " + e.toString());
            } catch (JSONException e) {
                Log.e(TAG, "+++ Error in JSONException: " + e.toString());
            } catch (ClientProtocolException e) {
                Log.e(TAG, "+++ Error in ClientProtocolException: " + e.toString());
            } catch (IOException e) {
                Log.e(TAG, "+++ Error in IOException: " + e.toString());
            }
            return jso;
        }
        
        protected void onPostExecute(JSONObject jso) {
        	try {
        		if (authDialog != null) {
        			authDialog.dismiss();
        		}
        	} catch (Exception e) {
			}
            // A non-null result, meaning the signed request was answered with parseable JSON, is
            // the only thing that ticks the box.
            if (mTwitterLoginStatus != null)
            	mTwitterLoginStatus.setChecked((jso != null));
            if (jso != null) {
            	String username = getUserName(jso);
            	if (!username.equalsIgnoreCase(activity.getString(R.string.TwitterText))) {
                    String fullName = activity.getString(R.string.TwitterText) + "\n" + username;
            	}
            }
        }
        
        /**
         * Falls back to the app's TwitterText string when the reply has no name field.
         */
        private String getUserName(JSONObject credentials) {
            return credentials.optString("name", activity.getString(R.string.TwitterText));
        }
    }
	
	
	
	
	/**
	 * Fresh parameters that turn off Expect: 100-continue, attached to each status post.
	 */
	public HttpParams getParams() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUseExpectContinue(params, false);
		return params;
	}
	
	/**
	 * Reads the saved token pair, builds a twitter4j configuration from it plus the app keys, and
	 * uploads the file at url through the chosen media provider; any exception is logged and null
	 * returned, which PostTask treats as a failed upload.
	 */
	public String upload_twic_pic(String url){
		String twitpic_url = null;
		try{
			mToken = mSettings.getString("user_token", null);
	        mSecret = mSettings.getString("user_secret", null);
	        ConfigurationBuilder cb = new ConfigurationBuilder();
	        cb.setDebugEnabled(true).setOAuthConsumerKey(Keys.TWITTER_CONSUMER_KEY)
	                .setOAuthConsumerSecret(Keys.TWITTER_CONSUMER_SECRET)
	                .setOAuthAccessToken(mToken)
	                .setOAuthAccessTokenSecret(mSecret)
	                .setMediaProviderAPIKey(Keys.TWITPIC_API_KEY);
	        ImageUploadFactory factory = new ImageUploadFactory(cb.build());
	        ImageUpload upload = factory.getInstance(MediaProvider.TWITPIC);
	        twitpic_url = upload.upload("Reward Plus ", getImageStream(url));
		}catch(TwitterException e){
			 Log.e(TAG,"TwitterException : "+e);
		}catch(Exception e){
			Log.e(TAG,"Exception : "+e.toString());
		}
		return twitpic_url;
	}
	
	// Opens the image file at the given path for upload; null when it can't be read.
	private InputStream getImageStream(String st) {

		InputStream is = null;
		try {
			is = new FileInputStream(st);
		} catch (IOException e) {
			Log.e(TAG, "Image not readable : " + e);
		}
		return is;
	}

	/**
	 * Static, so every RunnableHandler shares it; set just before the Runnable runs on the
	 * handler's thread.
	 */
	static int what_id = -1;
	/**
	 * A Handler created in a field initializer binds to the Looper of the thread constructing this
	 * object, so construction has to happen on a thread that has a Looper, such as the main
	 * thread.
	 */
	private RunnableHandler mHandler = new RunnableHandler(
			new Runnable() {
				@Override
				public void run() {
					switch (what_id) {
					case CONNECTION_FAILED:
						break;
					case UPDATE_TWITTER:
						break;

					case UPDATE_STATUS_TWIT:
						break;
					default:
						break;
					}
				}
			});
	/**
	 * 
	 * Utility class to handle what happens in the UI thread<br/>
	 * Takes a {@link Runnable} to execute in same thread
	 * 
	 */
	static class RunnableHandler extends Handler {

		private Runnable mRunnable;

		public RunnableHandler(final Runnable pRunnable) {
			this.mRunnable = pRunnable;
		}

		/**
		 * Publishes msg.what through the static what_id, then runs the Runnable on this handler's
		 * thread.
		 */
		@Override
		public void handleMessage(Message msg) {
			what_id = msg.what;
			this.mRunnable.run();
		}
	}
	
	/**
	 * Runs one step of a post. Example: postType POST_IMAGE, msg "Hi", upload returns link L; the
	 * first run returns null with twitpic_url set to L, onPostExecute starts a second run with "Hi
	 * L", and that run takes the posting branch and clears twitpic_url.
	 */
	private class PostTask extends AsyncTask<String,Void,JSONObject>{
		
		public PostTask(){
			super();
		}
		
		protected void onPreExecute(){
		}
		
		protected JSONObject doInBackground(String... params){
			JSONObject jso = null;
			try{
				// The upload branch always returns null JSON; its outcome travels in twitpic_url
				// instead.
				if(twitpic_url == null && postType == POST_IMAGE){
					twitpic_url = upload_twic_pic(url);
				}else{	
					// Cleared before posting so the next image post starts with an upload.
					twitpic_url = null;
					HttpPost post = new HttpPost(CommonClass.twitterPostURL);
	
					LinkedList<BasicNameValuePair> out = new LinkedList<BasicNameValuePair>();
	
					out.add(new BasicNameValuePair("status", params[0]));
	
					// The status travels as a UTF-8 form field named status.
					post.setEntity(new UrlEncodedFormEntity(out,  "UTF-8"));
					post.setParams(getParams());
	
					mConsumer.sign(post);
	
					String response = mClient.execute(post,new BasicResponseHandler());
					
					jso = new JSONObject(response);	
	
				
				}	
			}catch(UnsupportedEncodingException e){
				Log.e(TAG,"++++ Error in UnsupportedEncodingException "+e.toString());
			}catch(OAuthMessageSignerException e){
				Log.e(TAG,"++++ Error in OAuthMessageSignerException "+e.toString());
			}catch(OAuthExpectationFailedException e){
				Log.e(TAG,"++++ Error in OAuthExpectationFailedException "+e.toString());
			}catch(OAuthCommunicationException e){
				Log.e(TAG,"++++ Error in OAuthCommunicationException "+e.toString());
			}catch(ClientProtocolException e){
				Log.e(TAG,"++++ Error in ClientProtocolException "+e.toString());
			}catch(IOException e){
				Log.e(TAG,"++++ Error in IOException "+e.toString());
			}catch(JSONException e){
				Log.e(TAG,"++++ Error in JSONException "+e.toString());
			}
			return jso;
		}
		
		protected void onPostExecute(JSONObject jso){
			// Null JSON means either an upload just finished or the request failed; a non-null
			// twitpic_url tells the two apart.
			if (jso == null) {
				Log.d(TAG, twitpic_url+"");
				if (twitpic_url != null) {
					// Image uploaded: post the status with the image link appended
					twit_status = twit_status + " " + twitpic_url;
					// The new task sees a non-null twitpic_url and so takes the posting branch
					// instead of uploading again.
					new PostTask().execute(twit_status);
				} else {
					// Reached when a text post fails or the upload produced no link.
					mHandler.sendEmptyMessageAtTime(CONNECTION_FAILED, 10);
				}
			} else {
				// Only a parsed JSON reply counts as a successful post.
				mHandler.sendEmptyMessageAtTime(UPDATE_STATUS_TWIT, 10);
				Toast.makeText(activity, activity.getString(R.string.tweet_success), Toast.LENGTH_LONG).show();
			}
		}
	}
		
}
