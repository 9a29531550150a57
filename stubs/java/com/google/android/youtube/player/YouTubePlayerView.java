// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain stand-in for local runs (no
// video is played). initialize() reports success at once with a StandInPlayer, which shows the id of the
// loaded video as text and tells its listener when fullscreen is set.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView mLabel;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mLabel = new TextView(context);
		mLabel.setTextColor(Color.WHITE);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setMinHeight((int) (180 * context.getResources().getDisplayMetrics().density));
		mLabel.setText("Video player not available in this build");
		addView(mLabel);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// The key is ignored and success is reported before initialize returns, whereas the
		// library first connects to the YouTube service and can report failure.
		listener.onInitializationSuccess(this, new StandInPlayer(), false);
	}

	public class StandInPlayer implements YouTubePlayer {
		private String mVideoId;
		private int mFlags;
		private boolean mFullscreen;
		private OnFullscreenListener mFullscreenListener;

		/** The id last given to loadVideo, or null. */
		public String getVideoId() {
			return mVideoId;
		}

		@Override
		public void loadVideo(String videoId) {
			mVideoId = videoId;
			mLabel.setText("Video " + videoId + " (player not available in this build)");
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (fullscreen == mFullscreen)
				return;
			mFullscreen = fullscreen;
			if (mFullscreenListener != null)
				mFullscreenListener.onFullscreen(fullscreen);
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			// Flags are only stored and change nothing here.
			mFlags |= flag;
		}

		@Override
		public int getFullscreenControlFlags() {
			return mFlags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			mFlags = flags;
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			mFullscreenListener = listener;
		}
	}
}
