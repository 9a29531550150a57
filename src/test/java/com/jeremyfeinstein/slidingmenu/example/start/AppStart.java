/*
 * A runner that drives the launcher activity under Robolectric and prints what it shows instead of
 * asserting. It waits until the splash either finishes or raises a dialog. A dialog ends the run
 * after its message is printed. Otherwise it follows the started intent into the main screen,
 * waits for the grid to fill, and prints the title, every menu group with its children, and each
 * grid cell's title.
 */
package com.jeremyfeinstein.slidingmenu.example.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.ExampleListActivity;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.movie.tubecc432.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command runs this (its name keeps it out of the test run): the launcher activity under
 * Robolectric against the servers that the start script set with -Dsdb.endpoint and -Dsettings.url, then
 * the screen it goes on to; it prints what the screens show.
 */
@RunWith(AppTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ExampleListActivity splash = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
        System.out.println("Splash: " + splash.getClass().getSimpleName());
        // The wait ends on either outcome, so a settings server that is down or asks for an update
        // still ends the wait.
        TestSupport.waitFor(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        // A splash that did not finish has shown a dialog, and only its message is printed.
        if (!splash.isFinishing()) {
            System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            return;
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Next screen: " + next.getComponent().getClassName());

        // The main screen is built from the splash's own intent so it gets any extras the splash
        // passed on.
        ResponsiveUIActivity main = Robolectric.buildActivity(ResponsiveUIActivity.class, next).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.griditem);
        // The grid's adapter is set and filled asynchronously, so the wait checks both that it
        // exists and that it has rows.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        System.out.println("Title: " + main.getTitle());
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        // The side menu is a two-level list: each group is printed, then its children indented
        // beneath it.
        for (int group = 0; group < menu.getGroupCount(); group++) {
            System.out.println("Menu " + menu.getGroup(group) + ":");
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                System.out.println("  " + menu.getChild(group, child));
            }
        }
        System.out.println("Grid cells: " + grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is rendered through the adapter with a null convertView to read its
            // mvtitle text.
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.mvtitle);
            System.out.println("  " + title.getText());
        }
    }
}
