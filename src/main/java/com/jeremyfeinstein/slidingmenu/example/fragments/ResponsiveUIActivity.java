package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.example.knowledge.MovieNewGridFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.movie.tubecc432.R;

/**
 * Main screen: BirdNewMenuFragment in the sliding menu behind, the grid of the current product in
 * content_frame. The menu fragment swaps the grid through switchContent and sets the title.
 */
public class ResponsiveUIActivity extends SlidingFragmentActivity {
	private Fragment mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.responsive_ui);

		setContentView(R.layout.responsive_content_frame);

		// check if the content frame contains the menu frame
		if (findViewById(R.id.menu_frame) == null) 
		{
			// The menu lies behind the content; the home button and a swipe open it.
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} 
		else 
		{
			// add a dummy view
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// On recreation the fragment manager puts back the grid that was shown and the menu.
		if (savedInstanceState != null)
		{
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		// The splash leaves the Movie product selected.
		if (mContent == null)
		{
			mContent = new MovieNewGridFragment();

			// set the Above View
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

			// set the Behind View
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new BirdNewMenuFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		case R.id.menu_search:
			// SearchActivity reads Config.curProductID to search the product shown here.
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.example_list, menu);
		// Here the search item is a plain action that opens SearchActivity; the search box is
		// SearchActivity's own.
		menu.findItem(R.id.menu_search).setActionView((View) null);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "mContent", the key onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, fragment)
		.commit();
		// commit() only schedules the transaction. The 50 ms delay lets the new fragment go in
		// before showContent runs.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

}
