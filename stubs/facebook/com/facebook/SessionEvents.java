// Stand-in for the Facebook SDK: tells the registered listeners about login and logout.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	/** Public so that a test can start from no listeners: the lists live as long as the process. */
	public static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	public static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		logoutListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener l : new ArrayList<AuthListener>(authListeners)) {
			l.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener l : new ArrayList<AuthListener>(authListeners)) {
			l.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener l : new ArrayList<LogoutListener>(logoutListeners)) {
			l.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener l : new ArrayList<LogoutListener>(logoutListeners)) {
			l.onLogoutFinish();
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
