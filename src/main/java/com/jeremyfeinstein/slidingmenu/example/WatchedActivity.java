package com.jeremyfeinstein.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.MyWatchedFragmentKnowledge;
import com.jeremyfeinstein.slidingmenu.example.fragments.MyWatchedFragmentMovie;
import com.jeremyfeinstein.slidingmenu.example.fragments.MyWatchedFragmentMusic;

/**
 * History (ActivityType 1) or favourites (ActivityType 2) of the current product, shown by the
 * MyWatched list fragment of that product.
 */
public class WatchedActivity extends FragmentActivity {

	/**
	 * Where-clause predicate on the UserActivity ActivityType, e.g.
	 * "ActivityType = '0000000000000001' ". The fragments put it directly before "and AndroidID",
	 * so it ends in a space.
	 */
	public String activitytype = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may restore a list fragment that reads it.
		int type = getIntent().getIntExtra("ActivityType", 1);
		activitytype = "ActivityType = '" + SimpleDBUtils.encodeZeroPadding(type, 16) + "' ";

		super.onCreate(savedInstanceState);

		// A restored fragment is put back by the fragment manager itself.
		if (savedInstanceState == null)
		{
			// Music and knowledge have their own lists; the movie list covers movies and series.
			Fragment list;
			if (Config.curProductID == 1)
				list = new MyWatchedFragmentMusic();
			else if (Config.curProductID == 2)
				list = new MyWatchedFragmentKnowledge();
			else
				list = new MyWatchedFragmentMovie();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		}
	}
}
