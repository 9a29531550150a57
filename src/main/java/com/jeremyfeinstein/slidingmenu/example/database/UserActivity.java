/*
 * Plain data holder for one user action on a video, combining the user's ids and image, an
 * activity type code, video identification and type, an optional comment and the time it was
 * added; all fields are public and filled only by the constructor.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

public class UserActivity {
	
	public String AndroidID;
	public String FacebookID;
	public String FacebookImg;
	public int ActivityType;
	public String VideoMD5;
	public String VideoID;
	public String VideoTitle;
	public int VideoType;
	public String Comment;
	public String VideoResouce;
	public long addTime;

	/**
	 * Takes videoid before videomd5, the reverse of the field order, so positional callers must
	 * follow this parameter list.
	 */
	public UserActivity(String androidid, String facebookid, String facebookimg, int activitytype, String videoid, String videomd5, String videotitle, int videotype, String videoresource, String comment, long addtime){
		this.AndroidID = androidid;
		this.FacebookID = facebookid;
		this.FacebookImg = facebookimg;
		this.ActivityType = activitytype;
		this.VideoMD5 = videomd5;
		this.VideoID = videoid;
		this.VideoTitle =videotitle;
		this.VideoType = videotype;
		this.VideoResouce = videoresource;
		this.Comment = comment;
		this.addTime = addtime;
	}
}
