package com.jeremyfeinstein.slidingmenu.example.database;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class Config {

	/*
	 * Server settings: the settings file (update action, info, URL) is read from configServerURL;
	 * the system property settings.url points it elsewhere (see getSettings)
	 */
	public static String configServerURL = "http://app-config.example/AppSettings.txt";
	public static String configUpdateAction = "0";
	public static String configUpdateInfo = "";
	public static String configUpdateURL = "";
	public static String WebURL = "http://www.videohost.example/";

	/*
	 * Keys of the services
	 */
	public static String YouTubeDeveloperKey = "YOUR_YOUTUBE_DEVELOPER_KEY";
	public static String MopubBannerAds = "YOUR_MOPUB_BANNER_ID";
	public static String MopubLeaderBoard = "YOUR_MOPUB_LEADERBOARD_ID";
	public static String MopubMRect = "YOUR_MOPUB_MRECT_ID";
	public static String MopubFullPhone = "YOUR_MOPUB_FULLSCREEN_ID";

	/*
	 * Device, user and local settings
	 */
	public static String myid = "";
	public static String facebookid = "";
	public static String facebookimg = "";
	public static String configFileName = "CountryCode.cfg";
	public static String configFileChildSafe = "ChildSafe.cfg";
	public static String ISOCountryCode = Locale.getDefault().getCountry();
	public static String CountryCode = "XX";
	public static String ChildAge = "18";
	public static boolean MatureSafe = false;
	public static boolean HorrorSafe = false;
	public static int screenWidthPixel = 0;
	public static int screenHeightPixel = 0;
	public static int DownloadingThreads = 0;

	/*
	 * Current product and filters
	 */
	public static String curLanguage = "English";
	public static int curProductID = 0;
	public static String curTitleprefix = "";
	public static int yearNum = 0;
	public static int genreNum = 0;
	public static int sortNum = 0;
	public static int singerNum = 0;
	public static int colorNum = 0;
	public static int musicsortNum = 0;
	public static boolean initGenre = false;
	public static boolean initYear = false;
	public static boolean initSort = false;
	public static boolean LoadingNow = false;

	/*
	 * Lists shown by the screens
	 */
	public static ArrayList<DataCell> datamodel = new ArrayList<DataCell>();
	public static ArrayList<DataCell> relatedmodel = new ArrayList<DataCell>();
	public static ArrayList<DataCell> searchmodel = new ArrayList<DataCell>();
	public static ArrayList<UserActivity> activitymodel = new ArrayList<UserActivity>();
	public static ArrayList<UserActivity> watchedmovie = new ArrayList<UserActivity>();
	public static ArrayList<UserActivity> watchedmusic = new ArrayList<UserActivity>();
	public static ArrayList<UserActivity> watchedknowledge = new ArrayList<UserActivity>();
	public static ArrayList<String> urls = new ArrayList<String>();
	public static ArrayList<String> subtitles = new ArrayList<String>();
	public static int EpisodeNum = 0;
	public static int SegmentsNum = 0;

	public static void getSettings() {
		configServerURL = System.getProperty("settings.url", configServerURL);
	}

	public static boolean checkNetwork() {
		Boolean networkstatus = false;
		try {
			URL myFileUrl = new URL(configServerURL);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String txt = reader.readLine();
			while (txt != null) {
				if (txt.equalsIgnoreCase("UpdateAction")) configUpdateAction = reader.readLine();
				if (txt.equalsIgnoreCase("UpdateInfo")) configUpdateInfo = reader.readLine();
				if (txt.equalsIgnoreCase("UpdateURL")) configUpdateURL = reader.readLine();
				txt = reader.readLine();
			}
			reader.close();
			networkstatus = true;
		} catch (Exception ex) {

		}
		return networkstatus;
	}
}
