/*
 * Hosts the search screen. onCreate fills the content frame with a suggestion fragment chosen by
 * Config.curProductID, and the action-bar SearchView swaps in a matching result fragment when a
 * query is submitted. The submitted text is kept in the public keyword field. mContent tracks the
 * fragment last placed in the frame, which onSaveInstanceState stores and onCreate restores. The
 * sliding menu has sliding turned off in both layout variants, and the home button closes the
 * activity.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.movie.tubecc432.R;

public class SearchActivity extends SlidingFragmentActivity {
	/**
	 * The fragment placed in R.id.content_frame most recently, saved under the key "mContent".
	 */
	private Fragment mContent;
	/**
	 * Holds the last submitted query. It is "man" until a query is submitted, and it is
	 * overwritten even when the submitted query is empty.
	 */
	public String keyword = "man";
	
	/**
	 * Each doSearch variant swaps a new result fragment into the content frame and records it in
	 * mContent, so the fragment is included in a saved state.
	 */
	public void doSearchKDrama()
	{
		mContent = new SearchResultFragmentKDrama();			 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();
	}
	
	public void doSearchAnime()
	{
		mContent = new SearchResultFragmentAnime();			 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();
	}
	
	public void doSearch()
	{
		mContent = new SearchResultFragment();			 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();
	}
	
	public void doSearchMusic()
	{
		mContent = new SearchResultFragmentMusic();			 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();
	}
	public void doSearchKnowledge()
	{
		mContent = new SearchResultFragmentKnowledge();			 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.responsive_ui);

		setContentView(R.layout.responsive_content_frame);

		// check if the content frame contains the menu frame
		if (findViewById(R.id.menu_frame) == null) 
		{
			// Single-pane layout: the menu sits behind the content but sliding is off, so swiping
			// does not open it. The home button is shown as up and finishes the activity in
			// onOptionsItemSelected.
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} 
		else 
		{
			// add a dummy view
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			// The multi-pane layout gets a blank behind view and no touch-to-open mode.
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		if (savedInstanceState != null)
		{
			// Restoring first lets a recreated activity keep its current fragment instead of
			// falling back to a suggestion screen.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (mContent == null)
		{
			// Product ids 0 to 4 map to their own suggestion fragments, and any other value, not
			// only 5, gets the anime one.
			if (Config.curProductID == 0)
				mContent = new SearchSuggestionFragment();
			else if (Config.curProductID == 1)
				mContent = new SearchSuggestionFragmentMusic();
			else if (Config.curProductID == 2)
				mContent = new SearchSuggestionFragmentKnowledge();
			else if (Config.curProductID == 3)
				mContent = new SearchSuggestionFragmentTV();
			else if (Config.curProductID == 4)
				mContent = new SearchSuggestionFragmentKDrama();
			else
				mContent = new SearchSuggestionFragmentAnime();				
		}			

		// set the Above View
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the activity, and super is still called afterwards.
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.example_list, menu);
		
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
		        .getActionView();
		
		// Hints are set for ids 0 to 5, and any other id keeps the default hint.
		if (Config.curProductID == 0)
			searchView.setQueryHint("Movie");
		else if (Config.curProductID == 1)
			searchView.setQueryHint("Music");
		else if (Config.curProductID == 2)
			searchView.setQueryHint("Knowledge");
		else if (Config.curProductID == 3)
			searchView.setQueryHint("TV Series");
		else if (Config.curProductID == 4)
			searchView.setQueryHint("K-Drama");
		else if (Config.curProductID == 5)
			searchView.setQueryHint("Anime");
		
		searchView.setIconifiedByDefault(false);
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
		    public boolean onQueryTextChange(String newText) {
		        // Typing triggers nothing, and returning true marks the change as handled.
		        return true;
		    }

		    public boolean onQueryTextSubmit(String query) {
		    	// keyword is set before the empty check, so an empty submit stores "" while only
		    	// showing a toast.
		    	keyword = query;
		    	
		    	// For a non-empty query with an id outside 0 to 5, nothing is replaced. True is
		    	// returned in every case, so the SearchView takes no default action of its own.
		    	if (query.length() == 0)
		    		Toast.makeText(SearchActivity.this, "Please input keyword!", Toast.LENGTH_SHORT).show();
		    	else if (Config.curProductID == 0)
		    	{			       			 
		            mContent = new SearchResultFragment();				 
		            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		    	}
		    	else if (Config.curProductID == 1)
		    	{
		    		mContent = new SearchResultFragmentMusic();				 
		            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

		    	}
		    	else if (Config.curProductID == 2)
		    	{
		    		mContent = new SearchResultFragmentKnowledge();				 
		            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		    	}
		    	else if (Config.curProductID == 3)
		    	{	    		      			 
		    		mContent = new SearchResultFragmentTV();				 
		    		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		    	}
		    	else if (Config.curProductID == 4)
		    	{
		    		mContent = new SearchResultFragmentKDrama();				 
		    		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		    	}
		    	else if (Config.curProductID == 5)
		    	{
		    		mContent = new SearchResultFragmentAnime();				 
		    		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		    	}
		        return true;
		    }
		};
		searchView.setOnQueryTextListener(queryTextListener);

		
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment stores a reference to the fragment, so getFragment in onCreate can return
		// the same fragment after recreation.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, fragment)
		.commit();
		// A Handler on the UI thread calls showContent 50 ms after the replace is committed, which
		// brings the content view back in front of the menu.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void onBirdPressed(int pos) {
		// Starts the Intent that BirdActivity.newInstance builds for this activity and pos.
		Intent intent = BirdActivity.newInstance(this, pos);
		startActivity(intent);
	}

}
