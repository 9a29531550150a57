// Stand-in for the Facebook SDK's sign-in sample screen: a plain stand-in for local runs (sign-in
// services are not rebuilt). It only says that sign-in is not available.
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class HelloFacebookSampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("Facebook sign-in is not available in this build.");
		setContentView(text);
	}
}
