package com.jeremyfeinstein.slidingmenu.example.database;

public class DataCell {
	public int position;
	public int img;
	public String imginfo = "";
	public long video1;
	public long video2;
	public String userid = "";
	public String videoinfo1 = "";
	public String videoinfo2 = "";
	public String likednum = "";
	public String commentnum = "";
	public int VideoID;
	public String genre = "";
	public int resolution;
	public String related = "";
	public String more = "";

	public DataCell(int position, int img, String imginfo, long video1, long video2, String userid,
			String videoinfo1, String videoinfo2, String likednum, String commentnum) {
		this.position = position;
		this.img = img;
		this.imginfo = imginfo;
		this.video1 = video1;
		this.video2 = video2;
		this.userid = userid;
		this.videoinfo1 = videoinfo1;
		this.videoinfo2 = videoinfo2;
		this.likednum = likednum;
		this.commentnum = commentnum;
	}

	public DataCell(int position, int img, String imginfo, long video1, long video2, String userid,
			String videoinfo1, String videoinfo2, String likednum, String commentnum,
			int VideoID, String genre, int resolution) {
		this(position, img, imginfo, video1, video2, userid, videoinfo1, videoinfo2, likednum, commentnum);
		this.VideoID = VideoID;
		this.genre = genre;
		this.resolution = resolution;
	}

	public DataCell(int position, int img, String imginfo, long video1, long video2, String userid,
			String videoinfo1, String videoinfo2, String likednum, String commentnum,
			int VideoID, String genre, int resolution, String related, String more) {
		this(position, img, imginfo, video1, video2, userid, videoinfo1, videoinfo2, likednum, commentnum,
				VideoID, genre, resolution);
		this.related = related;
		this.more = more;
	}
}
