/*
 * Builds the sliding menu as an expandable list and turns each child tap into navigation.
 * onCreateView inflates the layout and fills the header list and the header-to-children map.
 * onActivityCreated then wraps both in the inner adapter, so the lists must exist before that
 * call. Every child click resets the shared Config filter counters and then branches on the group
 * position. Group 0 writes product id, language and a cleared data model into Config and swaps in
 * a content fragment through switchFragment. Group 1 launches share, email or browser intents, and
 * group 2 opens the watched-list activity.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.HelloFacebookSampleActivity;
import com.jeremyfeinstein.slidingmenu.example.WatchedActivity;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.knowledge.KnowledgeNewGridFragment;
import com.jeremyfeinstein.slidingmenu.example.knowledge.MovieNewGridFragment;
import com.jeremyfeinstein.slidingmenu.example.knowledge.MusicNewGridFragment2;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentAnime;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentKDrama;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentV2;
import com.movie.tubecc432.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sliding menu with three expandable groups (Menu, About, Account). Tapping a child resets the
 * shared Config filters and swaps the content fragment in the host ResponsiveUIActivity.
 */
public class BirdNewMenuFragment extends Fragment  {

	/**
	 * Bound in onCreateView; the adapter is attached to it later, in onActivityCreated.
	 */
	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	/**
	 * Maps each header title to its child labels. Lookups go through the title text, so two
	 * headers with identical text would share one child list.
	 */
	HashMap<String, List<String>> listDataChild;
	/**
	 * Group titles in display order. Group positions index into this list, and the click handler
	 * relies on Menu, About and Account sitting at 0, 1 and 2.
	 */
	List<String> listDataHeader;
	
	/**
	 * Rebuilds both collections on every call. The adapter finds children by header title, so
	 * every header added here needs a key in listDataChild.
	 */
	private void prepareListData() {
		// New objects are created rather than cleared, so an adapter already holding the old lists
		// would not see a later rebuild.
		listDataHeader = new ArrayList<String>();
		
		listDataChild = new HashMap<String, List<String>>();
		
		// This order fixes the group positions used in the click handler: 0 goes to goMovie, 1 to
		// goAbout and 2 to goAccount.
		listDataHeader.add("Menu");
		listDataHeader.add("About");
		listDataHeader.add("Account");
		
		
		// Adding child data
		List<String> account = new ArrayList<String>();
		// These labels are matched exactly, ignoring case, in goAccount.
		account.add("Favourites");
		account.add("History"); 
		
		
		// These labels must match the prefixes tested in goMovie. For example, "TV Series" passes
		// startsWith("TV Series") there, while a label matching no branch does nothing beyond the
		// filter reset.
		List<String> movie = new ArrayList<String>();
		movie.add("Movie");
		movie.add("TV Series"); 
		movie.add("Anime");
		movie.add("Music");
		movie.add("Website");
		
		List<String> tvdrama = new ArrayList<String>();
		tvdrama.add("US/UK");
		tvdrama.add("K-Drama");
		tvdrama.add("Anime");
		
		List<String> knowledge = new ArrayList<String>();
		knowledge.add("Featured");
		knowledge.add("Animal");
		knowledge.add("Society");
		knowledge.add("Science");
		knowledge.add("Technology");
		knowledge.add("History");
		knowledge.add("Nature");
		knowledge.add("Travel");
		knowledge.add("Biography");
		knowledge.add("Crime");
		
		List<String> music = new ArrayList<String>();
		music.add("English");
		music.add("Korean");
		music.add("Japanese");
		
		List<String> entertaiment = new ArrayList<String>();
		
		
		// Matched by prefix in goAbout against "Recommend", "Contact" and "Website".
		entertaiment.add("Recommend Us");
		entertaiment.add("Contact Us");
		entertaiment.add("Website");
		// Header, Child data
		listDataChild.put(listDataHeader.get(0), movie);
		listDataChild.put(listDataHeader.get(1), entertaiment);
		listDataChild.put(listDataHeader.get(2), account);
	}
	
	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	    // attachToRoot is false because the fragment manager adds the returned view to the
	    // container itself.
	    View view = inflater.inflate(R.layout.expandlist, container, false);
        // get the listview
        expListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
 
        // preparing list data
        prepareListData();
         
        return view;
		
	}
	
	
	/**
	 * Runs after onCreateView, so listDataHeader and listDataChild are already built and
	 * expListView is bound by the time the adapter is created here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] birds = getResources().getStringArray(R.array.birds);
		ArrayAdapter<String> birdList = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, birds);
		// The adapter only stores references to these two collections; it uses them both for
		// rendering and for click dispatch.
		listAdapter = new ExpandableListAdapter(this.getActivity(), listDataHeader, listDataChild);
		
		// setting list adapter
		expListView.setAdapter(listAdapter);
		// Opens the Menu group by default. This must follow setAdapter, because the group exists
		// only once the adapter is attached.
		expListView.expandGroup(0); 
		
	}
	
	
	
	
	 /**
	  * A non-static inner class, so its click listeners can call the fragment's setFragmentTitle
	  * and go methods directly. Groups are the header titles, and children come from looking the
	  * title up in the map.
	  */
	 public class ExpandableListAdapter extends BaseExpandableListAdapter {
		 
	    private Context _context;
	    public List<String> _listDataHeader; // header titles
	    // child data in format of header title, child title
	   public HashMap<String, List<String>> _listDataChild;
	 
	    public ExpandableListAdapter(Context context, List<String> listDataHeader,HashMap<String, List<String>> listChildData) {
	        this._context = context;
	        this._listDataHeader = listDataHeader;
	        this._listDataChild = listChildData;
	    }
	 
	    @Override
	    public Object getChild(int groupPosition, int childPosititon) {
	        // Two-step lookup: the position gives the title, the title gives the child list, and
	        // the child position indexes into it. For group 0, child 1 this yields "TV Series".
	        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
	                .get(childPosititon);
	    }
	 
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        // Ids are plain positions, so the same id repeats across groups; this matches
	        // hasStableIds returning false.
	        return childPosition;
	    }
	 
	    @Override
	    public View getChildView(final int groupPosition, final int childPosition,
	            boolean isLastChild, View convertView, ViewGroup parent) {
	 
	        final String childText = (String) getChild(groupPosition, childPosition);
	 
	        // Recycled rows are reused as given; only new rows are inflated, and they are inflated
	        // without a parent.
	        if (convertView == null) {
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.list_item, null);
	        }
	 
	        TextView txtListChild = (TextView) convertView
	                .findViewById(R.id.lblListItem);
	 
	        txtListChild.setText(childText);
	        // A new listener is set on every bind and replaces the one from the row's previous
	        // position. A recycled view therefore dispatches for the position it now shows.
	        convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				        	// Resolves the label from the adapter's own collections using the
				        	// captured final positions.
				        	String curTab = _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
				        	System.out.println("..................Group Positon: " + groupPosition);
				        	// Every filter counter goes back to 0 before any navigation, including
				        	// About and Account taps that only open other activities.
				        	Config.yearNum = 0;
							Config.genreNum = 0;
							Config.sortNum = 0;
							Config.singerNum = 0;
							Config.colorNum = 0;
							Config.musicsortNum = 0;
				        	// Group 0 sets the host title first, with spaces removed ("TV Series"
				        	// becomes "TVSeries"), and then picks the content. Groups 1 and 2
				        	// leave the title as it was.
				        	if (groupPosition ==0){
				        		setFragmentTitle(curTab.replace(" ", ""));
				        		goMovie(curTab);
				        		}
				        	else if (groupPosition ==2)
				        		goAccount(curTab);
				        	else if (groupPosition ==1)
				        		goAbout(curTab);
				        	
				        	System.out.println("........................Set Title Prefix: " + Config.curTitleprefix); // for test
				}
			});
	 
	        return convertView;
	    }
	
	    @Override
	    public int getChildrenCount(int groupPosition) {
	        // Counts go through the same title lookup as getChild, so each group shows exactly the
	        // entries stored for it in listDataChild.
	        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
	                .size();
	    }
	 
	    @Override
	    public Object getGroup(int groupPosition) {
	        return this._listDataHeader.get(groupPosition);
	    }
	 
	    @Override
	    public int getGroupCount() {
	        return this._listDataHeader.size();
	    }
	 
	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	 
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded,
	            View convertView, ViewGroup parent) {
	        String headerTitle = (String) getGroup(groupPosition);
	        if (convertView == null) {
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.list_group, null);
	        }
	 
	        TextView lblListHeader = (TextView) convertView
	                .findViewById(R.id.lblListHeader);
	        // Bold is reapplied on every bind, including recycled header views.
	        lblListHeader.setTypeface(null, Typeface.BOLD);
	        lblListHeader.setText(headerTitle);
	 
	        return convertView;
	    }
	 
	   
	    @Override
	    public boolean hasStableIds() {
	        return false;
	    }
	 
	   
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	
	}	
	   
	  ///////////////////////////// 
	   
	   public void switchFragment(Fragment fragment) {
			// A detached fragment has no activity, so the call returns early instead of
			// dereferencing null.
			if (getActivity() == null)
				return;
			
			// If the host is not a ResponsiveUIActivity, the request is silently ignored.
			if (getActivity() instanceof ResponsiveUIActivity) {
				ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
				ra.switchContent(fragment);
			}
				
		}

	   /**
	    * Uses the same guards as switchFragment; the title goes straight to the host's setTitle.
	    */
	   public void setFragmentTitle( String title) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof ResponsiveUIActivity) {
			ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
			ra.setTitle(title);
		}

	}
	   
	   void goAbout(String curTab){
		   // Dispatch is by prefix, so "Recommend Us" matches "Recommend".
		   if (curTab.startsWith("Recommend")){
			   String shareText = "MovieTube for Android: http://www.app-site.example/download/";
	        	
	             // A plain-text send wrapped in a chooser, so the user picks the sharing app each
	             // time.
	             Intent intent = new Intent(Intent.ACTION_SEND);
	             intent.setType("text/plain");
	             intent.putExtra(Intent.EXTRA_TEXT, shareText);
	             startActivity(Intent.createChooser(intent, "Share with")); 
		   }
		   else if (curTab.startsWith("Contact")){
			   Intent intent = new Intent(Intent.ACTION_SEND);
			    // The message/rfc822 type narrows the chooser to apps that handle email.
			    intent.setType("message/rfc822");
			    intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mail.example"});
			    intent.putExtra(Intent.EXTRA_SUBJECT, "MovieTube Android");
			    startActivity(Intent.createChooser(intent, "Send Email"));
		   }
		   else if (curTab.startsWith("Website")){
			   // Opens Config.WebURL in whichever app handles ACTION_VIEW for that URI.
			   Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(Config.WebURL));  
		       getActivity().startActivity(intent);   
		   }
		   else {}
	   }
	   
	   /**
	    * Sets product id 4 and clears the title prefix and data model before choosing. Each branch
	    * then sets Config.curLanguage, clears the data model again and switches content.
	    */
	   void goTV(String curTab){
		   Config.curProductID = 4;
		   Config.curTitleprefix = "";
		   Config.datamodel.clear();
		   if (curTab.startsWith("US/UK")){
				Fragment newContent = new TVDramaNewGRidFragmentV2();
				Config.curLanguage = "English";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("K-Drama")){
				Fragment newContent = new TVDramaNewGRidFragmentKDrama();
				Config.curLanguage = "Korea";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Anime")){
				Fragment newContent = new TVDramaNewGRidFragmentAnime();
				Config.curLanguage = "Asia";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else {}
	   }
	   
	   /**
	    * Labels are matched exactly, ignoring case. Favourites and History open the same activity
	    * and differ only in the ActivityType extra: 2 versus 1.
	    */
	   void goAccount(String curTab){
		   if (curTab.equalsIgnoreCase("Login")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HelloFacebookSampleActivity.class);
				getActivity().startActivity(intent); 
			}
			else if (curTab.equalsIgnoreCase("Favourites")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WatchedActivity.class); // watch list
				intent.putExtra("ActivityType", 2);
				getActivity().startActivity(intent); 
			}
			else if (curTab.equalsIgnoreCase("History")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WatchedActivity.class); // watch list
				intent.putExtra("ActivityType", 1);
				getActivity().startActivity(intent); 
			}
			else {}
			}
	   
	   void goMusic(String curTab){
		   // Product id 1 together with the three music counters reset to 0 is the state every
		   // branch below starts from.
		   Config.curProductID = 1;
		   
		   Config.singerNum = 0;
			Config.colorNum = 0;
			Config.musicsortNum = 0;
		   // Every branch builds the same fragment type, so only the Config.curLanguage value
		   // differs between them, taken from the matched prefix.
		   if (curTab.startsWith("English")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "English";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Korean")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Korean";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Japanese")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Japanese";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Latin")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Latin";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Brazilian")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Brazilian";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Russian")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Russian";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Polish")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Polish";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Thai")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Thai";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Chinese")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Chinese";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Arabic")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Arabic";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("French")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "French";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}

				
				else if (curTab.startsWith("German")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "German";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}

				else if (curTab.startsWith("Finnish")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Finnish";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				else if (curTab.startsWith("Italian")){
				Fragment newContent = new MusicNewGridFragment2();
				Config.curLanguage = "Italian";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
				
			else {}
	   }
	   
	   /**
	    * Sets product id 2. "Featured" stores that word as the language value, while the other
	    * categories store fixed numeric strings in its place; every branch builds
	    * KnowledgeNewGridFragment.
	    */
	   void goKnowledge(String curTab){
           Config.curProductID = 2;
		   
		   if (curTab.startsWith("Featured")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "Featured";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Animal")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1372504986701";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Society")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1372505143889";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Science")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1374223643000";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Technology")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1371753397953";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("History")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1372505096808";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Nature")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1372505014729";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Travel")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1372505173413";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Biography")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1374223423000";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Crime")){
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "1373995055000";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else {}
	   }
	   
	   /**
	    * Handles Menu taps. Each branch sets Config.curProductID (Movie 0, Music 1, TV Series 3,
	    * Anime 5, K-Drama 4, Education 2), sets the language value, clears Config.datamodel and
	    * then swaps in the matching grid fragment.
	    */
	   void goMovie(String curTab){
		   Config.curTitleprefix = "";
		   if (curTab.startsWith("Movie")){
			    Config.curProductID = 0;
				Fragment newContent = new MovieNewGridFragment();
				Config.curLanguage = "English";
				// Config state is written before switchFragment, so it is already in place when
				// the swap is requested.
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("TV Series")){
	            Config.curProductID = 3;
				
				Fragment newContent = new TVDramaNewGRidFragmentV2();
				Config.curLanguage = "English";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("K-Drama")){
	            Config.curProductID = 4;
				
				
				Fragment newContent = new TVDramaNewGRidFragmentKDrama();
				Config.curLanguage = "Korea";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Anime")){
	            Config.curProductID = 5;
				Fragment newContent = new TVDramaNewGRidFragmentAnime();
				Config.curLanguage = "Asia";
				Config.datamodel.clear();
				switchFragment(newContent); 
			}
		   else if (curTab.startsWith("Music")){
		         Config.curProductID = 1;
		         // The music counters are reset here as well, so this branch gives the same state
		         // even when goMovie is called outside the click handler.
		         Config.singerNum = 0;
					Config.colorNum = 0;
					Config.musicsortNum = 0;
					
					Fragment newContent = new MusicNewGridFragment2();
					Config.curLanguage = "English";
					Config.datamodel.clear();
					switchFragment(newContent); 
				}
			else if (curTab.startsWith("Education")){
	              Config.curProductID = 2;
				Fragment newContent = new KnowledgeNewGridFragment();
				Config.curLanguage = "Featured";
				Config.datamodel.clear();
				
				switchFragment(newContent); 
			}
			else if (curTab.startsWith("Website")){
				// Website leaves the content fragment in place and opens Config.WebURL in another
				// app. When reached from a tap, the title was already set to "Website" by the
				// click handler.
				Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(Config.WebURL));  
			    getActivity().startActivity(intent); 
			}
			else {}
			
			
	   }
	  	    
}
