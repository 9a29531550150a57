package com.jeremyfeinstein.slidingmenu.example;

import android.content.Intent;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import com.jeremyfeinstein.slidingmenu.example.fragments.*;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.movie.tubecc432.R;

@RunWith(AppTestRunner.class)
public class ZzScratchHelperSmokeTest {
	static { System.setProperty("sdb.endpoint", "http://127.0.0.1:9"); }

	@Test public void smoke() throws Exception {
		ResponsiveUIActivity ra = Robolectric.buildActivity(ResponsiveUIActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("SMOKE title=" + ra.getTitle() + " content=" + ra.getSupportFragmentManager().findFragmentById(R.id.content_frame)
			+ " menu=" + ra.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
		ra.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		org.robolectric.fakes.RoboMenuItem mi = new org.robolectric.fakes.RoboMenuItem(R.id.menu_search);
		Thread.sleep(2000); ShadowLooper.idleMainLooper(); ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		ra.toggle(); System.out.println("SMOKE menu showing=" + ra.getSlidingMenu().isMenuShowing());
		ra.switchContent(new com.jeremyfeinstein.slidingmenu.example.knowledge.MovieNewGridFragment()); Thread.sleep(1500); ShadowLooper.idleMainLooper(); ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		System.out.println("SMOKE after switch showing=" + ra.getSlidingMenu().isMenuShowing());
		org.robolectric.android.controller.ActivityController<ResponsiveUIActivity> c = Robolectric.buildActivity(ResponsiveUIActivity.class).setup();
		Thread.sleep(2000); ShadowLooper.idleMainLooper(); ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		ResponsiveUIActivity old = c.get();
		c.recreate(); ShadowLooper.idleMainLooper();
		System.out.println("SMOKE same=" + (old == c.get()) + " destroyed=" + old.isDestroyed());
		java.io.StringWriter sw = new java.io.StringWriter(); c.get().getSupportFragmentManager().dump("", null, new java.io.PrintWriter(sw, true), null); System.out.println("SMOKE dump " + sw);
		System.out.println("SMOKE recreated content=" + c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame));

		Intent i = new Intent(); i.putExtra("VideoType", 8400000); i.putExtra("VideoID", "abc"); i.putExtra("VideoTitle", "T");
		i.putExtra("IMDB", ""); i.putExtra("VideoInfo", "info"); i.putExtra("GoogleDoc", ""); i.putExtra("Related", "x"); i.putExtra("MD5", "");
		i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), VideoActivity.class);
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		ViewPager p = (ViewPager) va.findViewById(R.id.pager);
		System.out.println("SMOKE video title=" + ((TextView) va.findViewById(R.id.mvtitle)).getText() + " pages=" + p.getAdapter().getCount()
			+ " frags=" + va.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") + "," + va.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1"));
		va.findViewById(R.id.btplay).performClick();
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		System.out.println("SMOKE toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		i.putExtra("VideoType", 6200000);
		VideoActivity vb = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
		System.out.println("SMOKE series frags=" + vb.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") + "," + vb.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") + " play=" + vb.findViewById(R.id.btplay).getVisibility());

		Config.curProductID = 1;
		Intent w = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WatchedActivity.class); w.putExtra("ActivityType", 2);
		WatchedActivity wa = Robolectric.buildActivity(WatchedActivity.class, w).setup().get();
		System.out.println("SMOKE watched [" + wa.activitytype + "] frag=" + wa.getSupportFragmentManager().findFragmentById(android.R.id.content));
		Intent b = BirdActivity.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), 1);
		BirdActivity ba = Robolectric.buildActivity(BirdActivity.class, b).setup().get();
		System.out.println("SMOKE bird " + ((TextView) ((android.view.ViewGroup) ba.findViewById(android.R.id.content)).getChildAt(0)).getText());
	}
}
