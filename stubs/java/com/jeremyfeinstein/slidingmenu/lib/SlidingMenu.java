// Stand-in for the SlidingMenu library's SlidingMenu view (not served by any registry): a small working
// replacement for local runs. It holds a behind view (the menu) and an above view (the content) and shows
// one of them at a time; there is no drag gesture, so the touch settings are only recorded.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mBehind.setVisibility(View.GONE);
	}

	/** Puts v in the above view, replacing what was there. */
	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v);
	}

	/** Puts v in the behind view, replacing what was there. */
	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v);
	}

	/** Recorded only: this stand-in opens the menu through showMenu()/toggle(), not by dragging. */
	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	/** Recorded only, as setSlidingEnabled. */
	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
		// The content is hidden entirely here, whereas the library slides it aside and leaves an
		// edge in view.
		mAbove.setVisibility(View.GONE);
	}

	public void showContent() {
		mAbove.setVisibility(View.VISIBLE);
		mBehind.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}
}
