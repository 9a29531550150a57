// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: a plain stand-in for local
// runs. The stand-in player never fails to start, so these values only give failure handlers their type.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Two values only, whereas the library's enum has many more, SUCCESS among them.
 */
public enum YouTubeInitializationResult {
	SERVICE_MISSING(true),
	DEVELOPER_KEY_INVALID(false);

	private final boolean userRecoverable;

	YouTubeInitializationResult(boolean userRecoverable) {
		this.userRecoverable = userRecoverable;
	}

	public boolean isUserRecoverableError() {
		return userRecoverable;
	}

	/** A dialog naming the error; requestCode is unused as there is nothing to install here. */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("YouTube player error: " + this)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
