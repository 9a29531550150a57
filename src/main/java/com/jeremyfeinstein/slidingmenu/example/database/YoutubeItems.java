/*
 * Public data holder for a video with play and like counts, trend value and the time and user of
 * the last like and play. Both constructors derive uuid from the video id and fill VideoID with
 * the same fixed value, differing only in whether an HD tag is supplied.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

public class YoutubeItems {
	public String uuid;
	public int VideoID;
	public String VideoYoutubeID;
	public String VideoYoutubeType;
	public String VideoYoutubeTitle;
	public int Duration;
	public int LikedNum;
	public int PlayedNum;
	public long Trends;
	public long lastLikedTime;
	public long lastPlayedTime;
	public String lastLikedUser;
	public String lastPlayedUser;
	public String HDTag;
	
	/**
	 * uuid is "VideoID_" followed by yid, so yid "abc" gives "VideoID_abc"; HDTag stays empty in
	 * this form.
	 */
	public YoutubeItems(String yid, String type, String title, int d, int ln, int pn, long t, long lastLT, long lastPT, String lastLU, String lastPU){
		this.uuid = "VideoID_" + yid;
		this.VideoID = 8000000;
		this.VideoYoutubeID = yid;
		this.VideoYoutubeType = type;
		this.VideoYoutubeTitle = title;
		this.Duration = d;
		this.LikedNum = ln;
		this.PlayedNum = pn;
		this.Trends = t;
		this.lastLikedTime = lastLT;
		this.lastPlayedTime = lastPT;
		this.lastLikedUser = lastLU;
		this.lastPlayedUser = lastPU;
		this.HDTag = "";
	}
	
	/**
	 * Same as the other constructor except that HDTag takes the hd argument.
	 */
	public YoutubeItems(String yid, String type, String title, int d, int ln, int pn, long t, long lastLT, long lastPT, String lastLU, String lastPU, String hd){
		this.uuid = "VideoID_" + yid;
		this.VideoID = 8000000;
		this.VideoYoutubeID = yid;
		this.VideoYoutubeType = type;
		this.VideoYoutubeTitle = title;
		this.Duration = d;
		this.LikedNum = ln;
		this.PlayedNum = pn;
		this.Trends = t;
		this.lastLikedTime = lastLT;
		this.lastPlayedTime = lastPT;
		this.lastLikedUser = lastLU;
		this.lastPlayedUser = lastPU;
		this.HDTag = hd;
	}

}
