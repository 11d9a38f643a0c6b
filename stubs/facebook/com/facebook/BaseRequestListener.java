// Stand-in for the Facebook SDK: the callbacks of a Graph request.
package com.facebook;

import android.util.Log;

import java.io.IOException;

public abstract class BaseRequestListener {

	public abstract void onComplete(String response, Object state);

	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", e.getMessage(), e);
	}

	public void onFacebookError(FacebookError e, Object state) {
		Log.e("Facebook", e.getMessage(), e);
	}
}
