/*
 * Plain public data holder for a user listing, with two constructors that each leave one of
 * country or join date unset.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

public class UserItems {
	public String UserID;
	public String UserIcon;
	public String UserAge;
	public String UserName;
	public String UserSex;
	public String UserStatus;
	public String UserCountry;
	public long joinDate;
	
	/**
	 * Used when a join date is known; the country is set to an empty string.
	 */
	public UserItems(String userid, String usericon, String userage, String username, String usersex, String userstatus, long jDate){
		UserID = userid;
		UserIcon = usericon;
		UserAge = userage;
		UserName = username;
		UserSex = usersex;
		UserStatus = userstatus;
		UserCountry = "";
		joinDate = jDate;
	}
	
	/**
	 * Used when a country is known; the join date is set to 0.
	 */
	public UserItems(String userid, String usericon, String userage, String username, String usersex, String userstatus, String country){
		UserID = userid;
		UserIcon = usericon;
		UserAge = userage;
		UserName = username;
		UserSex = usersex;
		UserStatus = userstatus;
		UserCountry = country;
		joinDate = 0;
	}

}
