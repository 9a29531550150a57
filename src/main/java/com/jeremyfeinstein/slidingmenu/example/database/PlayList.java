package com.jeremyfeinstein.slidingmenu.example.database;

public class PlayList {
	public String id;
	public String uuID;
	public String userName;
	public long dateCreated;
	public String ListName;
	public String iconID;
	public int LikedNum;
	public int ViewNum;
	public int VideoNum;

	public PlayList(String uuid, String username, long datecreated, String listname, String iconid, int likednum, int viewnum, int videonum){
		uuID = uuid;
		userName = username;
		dateCreated = datecreated;
		ListName = listname;
		iconID = iconid;
		LikedNum = likednum;
		ViewNum = viewnum;
		VideoNum = videonum;
		id = uuid + "_" + datecreated;
	}
}
