package com.jeremyfeinstein.slidingmenu.example;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.example.database.Config;

/**
 * Full-screen player for the parts of an episode in the "url" extra, starting at part number
 * "segment" (1 is the first part). Config.SegmentsNum counts the parts finished since the caller
 * reset it to 0, so the part shown is segment-1+SegmentsNum; the activity goes on to the next part
 * when one completes and closes itself after the last.
 */
public class PlayActivityTVsegments extends PlayActivity {

	//number of the first part to play, 1 for the first
	private int segment=1;

	@Override
	public void onCreate(Bundle icicle) {
		segment=getIntent().getIntExtra("segment", 1);
		super.onCreate(icicle);
	}

	@Override
	protected int current() {
		return segment - 1 + Config.SegmentsNum;
	}

	@Override
	protected void next() {
		Config.SegmentsNum++;
	}
}
