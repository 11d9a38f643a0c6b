// Stand-in for the Facebook SDK: a failure of the login dialog.
package com.facebook;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
