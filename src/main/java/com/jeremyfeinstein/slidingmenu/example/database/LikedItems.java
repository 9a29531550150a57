package com.jeremyfeinstein.slidingmenu.example.database;

public class LikedItems {
	public String id;
	public String uuID;
	public int VideoID;
	public long dateCreated;
	public String VideoURL;
	public String ListID;
	public String GoogleDoc = "";

	public LikedItems(String uuid, int videoid, String videourl, long datecreated, String listid){
		uuID = uuid;
		VideoID = videoid;
		VideoURL = videourl;
		dateCreated = datecreated;
		ListID = listid;
		id = uuid + "_" + datecreated;
	}
}
