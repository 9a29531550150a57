/*
 * Fragment that adds nothing beyond the public no-argument constructor the framework requires.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.support.v4.app.Fragment;

public class FacebookFragment extends Fragment {

	public FacebookFragment() {
	}
}
