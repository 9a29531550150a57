/*
 * Offers a choice of resolutions for one video from up to three URLs passed as arguments, in slots
 * ordered 1080p, 720p, 360p. The highest non-empty slot decides which label array is listed, and
 * each tap maps its position back to a URL slot by adding that array's starting offset. The 1080p
 * choice opens MP4Player with the URL. Every other choice opens PlayActivity with a one-element
 * URL list, the title and the resolution label.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jeremyfeinstein.slidingmenu.example.PlayActivity;

import java.util.ArrayList;

public class PicasaURLChoose extends DialogFragment{
	
	private String[] resolution1080={"1080p","720p","360p"};
	private String[] resolution720={"720p","360p"};
	private String[] resolution360={"360p"};
	
    
	/**
	 * Slot order matches the label arrays: index 0 is 1080p, 1 is 720p and 2 is 360p.
	 */
	String[] picasaurl={"","",""};
	
	int choose=0;
	
	String title="";
	
	/**
	 * Reused for each launch and cleared before the chosen URL is added, so the intent carries
	 * exactly one URL.
	 */
	private ArrayList<String> urls=new ArrayList<String>();
	
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	
	Bundle extras = getArguments();
	picasaurl[0]=extras.getString("picasa1080");
	picasaurl[1]=extras.getString("picasa720");
	picasaurl[2]=extras.getString("picasa360");
	
	title=extras.getString("Title");
	
	

	// When the 1080p URL exists, the full list is shown and which equals the slot index directly.
	if(picasaurl[0].length()>0){
		builder.setTitle("Choose Resolution").setItems(resolution1080, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				choose=which;
				
				if(choose==0){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MP4Player.class);
					intent.putExtra("viewSource", picasaurl[choose]);		
					startActivity(intent);
				}
				else{
		        	Intent intent = new Intent();
		        	intent.setClass(getActivity(), PlayActivity.class);
		        	
		        	urls.clear();
		        	urls.add(picasaurl[choose]);
		        	
		        	intent.putExtra("url", urls);
		        	intent.putExtra("name", title);
		        	intent.putExtra("resolution", resolution1080[choose]);
		        	startActivity(intent);
				}

				}
			});
		
		}
	else if(picasaurl[1].length()>0){
		builder.setTitle("Choose Resolution").setItems(resolution720, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				System.out.println("...........which: "+which);
				// the 720p list starts at the second url slot
				choose=which+1;
				
	        	Intent intent = new Intent();
	        	intent.setClass(getActivity(), PlayActivity.class);
	        	
	        	urls.clear();
	        	// With no 1080p URL, tapping 360p gives which 1 and slot 2, while the label still
	        	// comes from resolution720[1].
	        	urls.add(picasaurl[choose]);
	        	
	        	intent.putExtra("url", urls);
	        	intent.putExtra("name", title);
	        	intent.putExtra("resolution", resolution720[which]);
	        	startActivity(intent);
				
			}
		});
	
	}
	else if(picasaurl[2].length()>0){
		builder.setTitle("Choose Resolution").setItems(resolution360, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				System.out.println("...........which: "+which);
				// the 360p list starts at the third url slot
				choose=which+2;
				
	        	Intent intent = new Intent();
	        	intent.setClass(getActivity(), PlayActivity.class);
	        	
	        	urls.clear();
	        	urls.add(picasaurl[choose]);
	        	
	        	intent.putExtra("url", urls);
	        	intent.putExtra("name", title);
	        	intent.putExtra("resolution", resolution360[which]);
	        	startActivity(intent);
				
			}
		});
	
	}
	
	
	// If all three URLs are empty, no title or items are set and the dialog is shown empty.
	return builder.create();
	}
	
}
