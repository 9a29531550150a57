// Stand-in for the SlidingMenu library's SlidingFragmentActivity (ActionBarSherlock variant; the library is
// not served by any registry): a small working replacement for local runs. The activity's view is a
// SlidingMenu; setContentView fills its above view and setBehindContentView its behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	/** Made and set as the activity's view on first use. */
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View v) {
		getSlidingMenu().setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		setContentView(v);
	}

	/**
	 * Nothing here checks that a behind view was set, whereas the library throws in onPostCreate
	 * when onCreate set none.
	 */
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, getSlidingMenu(), false));
	}

	public void setBehindContentView(View v) {
		getSlidingMenu().setMenu(v);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	/** Back closes an open menu before it leaves the screen. */
	@Override
	public void onBackPressed() {
		if (mSlidingMenu != null && mSlidingMenu.isMenuShowing())
			showContent();
		else
			super.onBackPressed();
	}
}
