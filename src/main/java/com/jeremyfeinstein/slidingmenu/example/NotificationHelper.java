/*
 * Shows one ongoing download notification for a video named by its title, updates its percentage
 * text and then removes it. createNotification must run first, because it sets the manager, the
 * tap intent and the start time that progressUpdate reuses; completed cancels the same
 * notification.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class NotificationHelper {
	/**
	 * Fixed id 1, so every helper posts to, updates and cancels the same notification slot.
	 */
	private int NOTIFICATION_ID = 1;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	private String Title;

	public NotificationHelper(Context context, String title) {
		mContext = context;
		Title = title;
	}

	public void createNotification() {
		// Get the notification manager serive.
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Set the icon, scrolling text and timestamp
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "Downloading...";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mContentTitle = Title; //Title of download file
		CharSequence contentText = "0% complete"; //Message
		// Spaces are dropped from the title to form the file name, so "My Clip" becomes MyClip.mp4
		// under the public Movies directory.
		String filename=Title.replace(" ", "")+".mp4";
		String filedir="";
		try
		{
			filedir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)+ "/" + filename;
		}
		catch (Exception e)
		{
			// Used when the public Movies directory lookup throws.
			filedir="sdcard/" + filename;
		}
		System.out.println("..........downloading file:  "+ filedir);
		// The PendingIntent opens the downloaded video if the user selects this notification
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(filedir));
		notificationIntent.setDataAndType(Uri.parse(filedir), "video/mp4");
		// Tapping the notification opens that path as video/mp4.
		mContentIntent = PendingIntent.getActivity(mContext, 0,notificationIntent, 0);
		// Set the info for the views that show in the notification panel.
		mNotification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setContentTitle(mContentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();
		// Send the notification; NOTIFICATION_ID is used later to cancel it.
		mNotification.flags = mNotification.FLAG_ONGOING_EVENT;
		// Assigning flags replaces whatever the builder set with the ongoing flag, which keeps the
		// user from swiping the entry away.
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void progressUpdate(int percentageComplete) {
		// The argument is in tenths of a percent: 523 gives "52.3% complete" and 1000 gives
		// "100.0% complete".
		CharSequence contentText = (percentageComplete / 10) + "." + (percentageComplete % 10) +"% complete";
		// The notification is rebuilt with the original timestamp, title and intent, and notify
		// with the same id replaces the one already shown.
		mNotification = new Notification.Builder(mContext).setSmallIcon(android.R.drawable.stat_sys_download).setTicker("Downloading...").setWhen(mNotification.when).setContentTitle(mContentTitle).setContentText(contentText).setContentIntent(mContentIntent).setOngoing(true).build();
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	public void completed()
	{
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
