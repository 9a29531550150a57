package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.jeremyfeinstein.slidingmenu.example.database.Config;

/**
 * Base of the YouTube player screens. It tells the user when the player cannot be initialised and,
 * after the user has fixed a recoverable error (for example by updating the YouTube app), tries the
 * initialisation again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// The dialog leads the user to the fix and comes back through onActivityResult.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, "Cannot play this video: " + errorReason.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(Config.YouTubeDeveloperKey, this);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The player view or fragment that this screen initialises. */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

}
