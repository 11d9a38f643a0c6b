// Stand-in for the Facebook SDK's request runner and the Graph server behind it.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {

	/** Every post the Graph stand-in accepted, in order. */
	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Answers on a background thread: the new post's id, or an error without a valid session. */
	public void request(final String graphPath, final Bundle params, final String method,
			final BaseRequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				String response;
				if (!fb.isSessionValid()) {
					response = "{\"error\":{\"type\":\"OAuthException\","
							+ "\"message\":\"An active access token is required.\"}}";
				} else {
					Post post = new Post(graphPath, new Bundle(params));
					synchronized (posts) {
						posts.add(post);
						response = "{\"id\":\"" + posts.size() + "\"}";
					}
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	/** Ends the session, then tells the listener from a background thread. */
	public void logout(Context context, final BaseRequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("true", null);
			}
		}.start();
	}

	public static class Post {
		public final String path;
		public final Bundle params;

		Post(String path, Bundle params) {
			this.path = path;
			this.params = params;
		}
	}
}
