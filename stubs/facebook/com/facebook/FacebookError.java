// Stand-in for the Facebook SDK: an error answered by Facebook's servers.
package com.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
