package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.movie.tubecc432.R;

/**
 * Shows the R.array.birds entry at the position it is started with.
 */
public class BirdActivity extends Activity {

	public static Intent newInstance(Context context, int pos) {
		Intent intent = new Intent(context, BirdActivity.class);
		intent.putExtra("position", pos);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] birds = getResources().getStringArray(R.array.birds);
		int pos = getIntent().getIntExtra("position", 0);

		TextView bird = new TextView(this);
		bird.setText(birds[pos]);
		setContentView(bird);
	}
}
