/*
 * An empty support-library Fragment subclass with no views or behavior of its own.
 */
package com.jeremyfeinstein.slidingmenu.example.utilityfragment;

import android.support.v4.app.Fragment;

public class ChooseCountryFragment extends Fragment {

}
