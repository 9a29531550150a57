/*
 * Static helpers that turn small integer codes into display labels and parse text back into codes,
 * plus two network fetches that fill shared static fields. getYouTubeVideoInfo downloads an XML
 * feed and leaves the video id, title, restriction, duration and syndication permission in public
 * statics for the caller to read afterwards. checkNetwork downloads a keyword file chosen by the
 * current password, resets and then sets the editor name and permission flags, and reports success
 * from the name. Because every result lives in static fields, callers must read them right after
 * the matching call, and concurrent calls overwrite each other.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SdbUtility {
	
	/**
	 * Only used to build the permission file name in checkNetwork, so it must be set before that
	 * call.
	 */
	public static String password = "";
	
	/**
	 * Filled by getYouTubeVideoInfo; none of these are cleared at the start of a call, so a tag
	 * missing from a new feed leaves the previous video's value in place.
	 */
	public static String VideoID = "";
	public static String Title = "";
	public static String PermissionInfo = "";
	public static String PermissionCountry = "";
	public static String Duration = "";

	public static String Moible = "";
	/**
	 * Only ever reset to empty by getLanguangeName in the code shown.
	 */
	public static String Prefix = "";
	
	
	/**
	 * Cleared and then set by checkNetwork from the downloaded keyword lines; a non-blank name of
	 * more than one character is what makes checkNetwork return true.
	 */
	static String EditorName = "";
	static Boolean OverWrite = false;
	static Boolean PermissionEnglish = false;
	static Boolean PermissionKorean = false;
	static Boolean PermissionChinese = false;
	static Boolean PermissionJapanese = false;
	static Boolean PermissionHidi = false;
	static Boolean PermissionThai = false;
	static Boolean PermissionMalay = false;
	static Boolean PermissionArabic = false;
	static Boolean PermissionEurope = false;
	
	static Boolean AlreadyHave = true;
	
	/**
	 * Maps a mood code to its label; codes outside 0 to 4 fall through to "Happy", the same label
	 * as code 3.
	 */
	public static String getColorName(int Name){
		String Names = "Happy";
		
		switch(Name){
		
			case 0:
				Names = "Sexy";
				break;
			case 1:
				Names = "Love";
				break;
			case 2:
				Names = "Sad";
				break;
			case 3:
				Names = "Happy";
				break;
			case 4:
				Names = "Rock";
				break;
			default:
				Names = "Happy";
				break;
		}
		return Names;
	}
	
	/**
	 * Maps a video type code to its label; any code other than 0, 1 or 3 gives "Indie".
	 */
	public static String getTypeName(int Name){
		String Names = "Indie";
		switch(Name){
		
			case 0:
				Names = "MV";
				break;
			case 1:
				Names = "Live";
				break;
			case 2:
				Names = "Indie";
				break;
			case 3:
				Names = "Long";
				break;
			default:
				Names = "Indie";
				break;
		}
		return Names;
	}

	
	/**
	 * Code 1 gives "Female"; every other value, including negatives, gives "Male".
	 */
	public static String getSexName(int Name){
		String Names = "Male";
		switch(Name){
			case 0:
				Names = "Male";
				break;
			case 1:
				Names = "Female";
				break;
			default:
				Names = "Male";
				break;
		}
		return Names;
	}
	
	
	/**
	 * Turns an age into a birth year by subtracting it from the current calendar year, so an age
	 * of 30 gives the current year minus 30 whatever the month.
	 */
	public static int getYearName(int Age){
		int Year = Calendar.getInstance().get(Calendar.YEAR);
		Year = Year - Age;
		return Year;
	}
	
	/**
	 * Maps codes 0 to 12 to a language label, with unknown codes giving "English", and as a side
	 * effect clears the shared Prefix field on every call.
	 */
	public static String getLanguangeName(int Name){
		String Names = "English";
		Prefix = "";
		switch(Name){
			case 0:
				Names = "English";
				break;
			case 1:
				Names = "Latin";
				break;
			case 2:
				Names = "French";
				break;
			case 3:
				Names = "German";
				break;
			case 4:
				Names = "Italian";
				break;
			case 5:
				Names = "Russian";
				break;
			case 6:
				Names = "Korean";
				break;
			case 7:
				Names = "Japanese";
				break;
			case 8:
				Names = "Chinese";
				break;
			case 9:
				Names = "Hindi";
				break;
			case 10:
				Names = "Thai";
				break;
			case 11:
				Names = "Malay";
				break;
			case 12:
				Names = "Arabic";
				break;
			default:
				Names = "English";
				break;
		}
		return Names;
	}
	
	/**
	 * Inverse of parseSubTitle: every code that parseSubTitle returns maps back here to a label,
	 * and unknown codes give "None".
	 */
	public static String getSubTitleName(int lan){
		String Names = "None";
		switch(lan){
			case 0:
				Names = "None";
				break;
			case 1:
				Names = "Others";
				break;
			case 2:
				Names = "English";
				break;
			case 3:
				Names = "Korean";
				break;
			case 4:
				Names = "Chinese";
				break;
			case 5:
				Names = "Japanese";
				break;
			case 6:
				Names = "Hindi";
				break;
			case 7:
				Names = "Tamil";
				break;
			case 8:
				Names = "Thai";
				break;
			case 9:
				Names = "Malay";
				break;
			case 10:
				Names = "French";
				break;
			case 11:
				Names = "German";
				break;	
			case 12:
				Names = "Spanish";
				break;
			case 13:
				Names = "Portuguese";
				break;
			case 14:
				Names = "Italian";
				break;
			case 15:
				Names = "Russian";
				break;
			case 16:
				Names = "Arabic";
				break;	 
			default:
				Names = "None";
				break;
		}
		return Names;
	}
	
	/**
	 * Maps codes 0 to 21 to genre labels; 0 and any unknown code give "Unknown", matching the 0
	 * that parseGenres returns for unmatched text.
	 */
	public static String getGenreName(int Name){
		String Names = "Unknown";
		switch(Name){
			case 0:
				Names = "Unknown";
				break;
			case 1:
				Names = "Action";
				break;
			case 2:
				Names = "Adventure";
				break;
			case 3:
				Names = "Animation";
				break;
			case 4:
				Names = "Biography";
				break;
			case 5:
				Names = "Comedy";
				break;
			case 6:
				Names = "Crime";
				break;
			case 7:
				Names = "Classic";
				break;
			case 8:
				Names = "Documentary";
				break;
			case 9:
				Names = "Drama";
				break;	
			case 10:
				Names = "Family";
				break;
			case 11:
				Names = "Fantasy";
				break;	
			case 12:
				Names = "History";
				break;
			case 13:
				Names = "Horror";
				break;
			case 14:
				Names = "Mystery";
				break;
			case 15:
				Names = "Romance";
				break;	
			case 16:
				Names = "Sci-Fi";
				break;
			case 17:
				Names = "Sport";
				break;
			case 18:
				Names = "War";
				break;
			case 19:
				Names = "KongFu";
				break;
			case 20:
				Names = "Gamble";
				break;
			case 21:
				Names = "NC16";
				break;
			default:
				Names = "Unknown";
				break;
		}
		return Names;
	}
	
	/**
	 * Case-insensitive exact match against genre names, returning the same code getGenreName uses
	 * for that name, so "drama" gives 9; unmatched text gives 0 and Genre must not be null.
	 */
	public static int parseGenres(String Genre){
		int result = 0;
		if(Genre.equalsIgnoreCase("Action")){
			result = 1;
		}else if(Genre.equalsIgnoreCase("Adventure")){
			result = 2;
		}else if(Genre.equalsIgnoreCase("Animation")){
			result = 3;
		}else if(Genre.equalsIgnoreCase("Biography")){
			result = 4;
		}else if(Genre.equalsIgnoreCase("Comedy")){
			result = 5;
		}else if(Genre.equalsIgnoreCase("Crime")){
			result = 6;
		}else if(Genre.equalsIgnoreCase("Classic")){
			result = 7;
		}else if(Genre.equalsIgnoreCase("Documentary")){
			result = 8;
		}else if(Genre.equalsIgnoreCase("Drama")){
			result = 9;
		}else if(Genre.equalsIgnoreCase("Family")){
			result = 10;
		}else if(Genre.equalsIgnoreCase("Fantasy")){
			result = 11;
		}else if(Genre.equalsIgnoreCase("History")){
			result = 12;
		}else if(Genre.equalsIgnoreCase("Horror")){
			result = 13;
		}else if(Genre.equalsIgnoreCase("Mystery")){
			result = 14;
		}else if(Genre.equalsIgnoreCase("Romance")){
			result = 15;
		}else if(Genre.equalsIgnoreCase("Sci-Fi")){
			result = 16;
		}else if(Genre.equalsIgnoreCase("Sport")){
			result = 17;
		}else if(Genre.equalsIgnoreCase("War")){
			result = 18;
		}else if(Genre.equalsIgnoreCase("KongFu")){
			result = 19;
		}else if(Genre.equalsIgnoreCase("Gamble")){
			result = 20;
		}else if(Genre.equalsIgnoreCase("Short")){
			result = 21;
		}
		return result;
	}
	
	/**
	 * Turns a subtitle language label into a getSubTitleName code, and unmatched labels give 0
	 * ("None").
	 */
	public static int parseSubTitle(String SubTitleLanguage){
		int result = 0;
		
		if(SubTitleLanguage.equalsIgnoreCase("English")){
			result = 2;
		}else if(SubTitleLanguage.startsWith("French")){
			result = 10;
		}else if(SubTitleLanguage.startsWith("German")){
			result = 11;
		}else if(SubTitleLanguage.startsWith("Spanish")){
			result = 12;
		}else if(SubTitleLanguage.startsWith("Portuguese")){
			result = 13;
		}else if(SubTitleLanguage.startsWith("Italian")){
			result = 14;
		}else if(SubTitleLanguage.startsWith("Russian")){
			result = 15;
		}else if(SubTitleLanguage.equalsIgnoreCase("Korea")){
			result = 3;
		}else if(SubTitleLanguage.equalsIgnoreCase("Asia")){
			result = 5;
		}else if(SubTitleLanguage.equalsIgnoreCase("Chinese")){
			result = 4;
		}else if(SubTitleLanguage.equalsIgnoreCase("Hindi")){
			result = 6;
		}else if(SubTitleLanguage.equalsIgnoreCase("Tamil")){
			result = 7;
		}else if(SubTitleLanguage.equalsIgnoreCase("Arabic")){
			result = 16;
		}else if(SubTitleLanguage.equalsIgnoreCase("Thai")){
			result = 8;
		}else if(SubTitleLanguage.equalsIgnoreCase("Malay")){
			result = 9;
		}
		
		return result;
	}
	
	/**
	 * Picks a language code mainly from the country label; the language text is only looked at for
	 * Europe, Chinese, India and Malay, where it is expected to start with a bracketed name such
	 * as "[Tamil".
	 */
	public static int parseLanguage(String getCountry, String getLanguage){
		int result = 0;
		
		if(getCountry.equalsIgnoreCase("English")){
			result = 0;
		}else if (getCountry.equalsIgnoreCase("Europe")){
			if(getLanguage.startsWith("[French")){
				result = 9;
			}else if(getLanguage.startsWith("[German")){
				result = 10;
			}else if(getLanguage.startsWith("[Spanish")){
				result = 11;
			}else if(getLanguage.startsWith("[Portuguese")){
				result = 12;
			}else if(getLanguage.startsWith("[Italian")){
				result = 13;
			}else if(getLanguage.startsWith("[Russian")){
				result = 14;
			}
		}else if(getCountry.equalsIgnoreCase("Korea")){
			result = 1;
		}else if(getCountry.equalsIgnoreCase("Asia")){
			result = 4;
		}else if(getCountry.equalsIgnoreCase("Chinese")){
			// Only this bracketed prefix yields 3; any other language text under "Chinese" yields
			// 2.
			if(getLanguage.startsWith("[粤语")){
				result = 3;
			}else{
				result = 2;
			}
		}else if(getCountry.equalsIgnoreCase("India")){
			// For example ("India", "[Tamil]") gives 6 and ("India", "[Hindi]") gives 5.
			if(getLanguage.startsWith("[Tamil")){
				result = 6;
			}else{
				result = 5;
			}
		}else if(getCountry.equalsIgnoreCase("Arabic")){
			result = 15;
		}else if(getCountry.equalsIgnoreCase("Thai")){
			result = 7;
		}else if(getCountry.equalsIgnoreCase("Malay")){
			if(getLanguage.startsWith("[Indonesian")){
				result = 16;
			}else{
				result = 8;
			}
		}else if(getCountry.equalsIgnoreCase("Filipino")){
			result = 17;
		}else if(getCountry.equalsIgnoreCase("Vietnamese")){
			result = 18;
		}else if(getCountry.equalsIgnoreCase("Turkish")){
			result = 19;
		}else if(getCountry.equalsIgnoreCase("Hungarian")){
			result = 20;
		}else if(getCountry.equalsIgnoreCase("Greek")){
			result = 21;
		}else if(getCountry.equalsIgnoreCase("Czech")){
			result = 22;
		}else if(getCountry.equalsIgnoreCase("Polish")){
			result = 23;
		}
		return result;
	}
	
	
	
	/**
	 * Fetches an XML feed from the given URL and copies selected values into the static fields;
	 * any exception is printed and swallowed, so fields written before the failure keep their new
	 * values.
	 */
	public static void getYouTubeVideoInfo(String url){
		try {
			URL oracle = new URL(url);
			InputStream is = oracle.openStream();
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities from the downloaded document
				dbFactory.setExpandEntityReferences(false);
				try {
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException pce) {
					// parser does not support these features
				}
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);

				//optional, but recommended
				doc.getDocumentElement().normalize();
				// Each media:group overwrites VideoID and Title, so with several groups the last
				// one wins.
				NodeList nList = doc.getElementsByTagName("media:group");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					 
					Node nNode = nList.item(temp);
				 	if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						eElement.toString();
						VideoID = getTagValue("yt:videoid", eElement);
						Title = getTagValue("media:title", eElement);
					}
				}
				
				
				// For each restriction the relationship attribute goes to PermissionInfo and the
				// element text to PermissionCountry; the last restriction in the document is the
				// one kept.
				nList = doc.getElementsByTagName("media:restriction");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					Element eElement = (Element) nNode;
					PermissionInfo = eElement.getAttribute("relationship") + "";
					PermissionCountry = eElement.getTextContent();
				}
				
				nList = doc.getElementsByTagName("yt:duration");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					Element eElement = (Element) nNode;
					// The seconds attribute is stored as text; it is empty when the attribute is
					// missing.
					Duration = eElement.getAttribute("seconds");
				}
				
				
				nList = doc.getElementsByTagName("yt:accessControl");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					Element eElement = (Element) nNode;
					// Only the accessControl entry whose action is "syndicate" sets Moible, and
					// that happens case-insensitively.
					if(eElement.getAttribute("action").equalsIgnoreCase("syndicate"))
						Moible = eElement.getAttribute("permission");
					
				}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}



	/**
	 * Returns the text of the first child of the first descendant with the given tag, so
	 * <yt:videoid>abc</yt:videoid> gives "abc"; a missing tag or an empty element makes this
	 * throw, which ends parsing through the caller's catch.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
	 
		return nValue.getNodeValue();
	}
	
	/**
	 * Formats how long ago an epoch time in seconds was, showing the two largest units.
	 */
	static String parseTime(Long addtime){
		Date now = new Date();
		Long timenowsecond = now.getTime()/1000;
		Long deltaseconds = timenowsecond - addtime;
		String timeinfo;
		// The difference is narrowed to int before splitting, so times in the future give negative
		// counts.
		int deltatime = deltaseconds.intValue();
		int days = deltatime/86400;
		int hours = deltatime/3600;
		int mhours = hours%24;
		int mins = deltatime/60;
		int mmins = mins%60;
		int msecs = deltatime%60;
		// For a difference of 90061 seconds, days is 1, hours 25 giving 1 after modulo 24, and
		// mins 1501 giving 1 after modulo 60, so the result is "1 Days 1 Hrs ago".
		if(days != 0) timeinfo = days + " Days " + mhours + " Hrs ago";
		else if(hours != 0) timeinfo = mhours + " Hrs " + mmins + " Mins ago";
		else if(mins != 0) timeinfo = mmins + " Mins " + msecs + " Secs ago";
		else timeinfo = msecs + " Secs ago";
		return timeinfo;
	}
	
	/**
	 * Downloads the permission file named after the password and sets the editor name and
	 * permission flags from its lines.
	 */
	public static Boolean checkNetwork(){
		// The password is URL-encoded so characters such as spaces or slashes stay inside the file
		// name instead of changing the path.
		String serverconfig = "http://editor-config.example/EditorPermissionV2/" + Uri.encode(password) + ".txt";
		Boolean networkstatus = false;
		try{
			
			EditorName = "";
			// Everything is reset before the download, so a failed request leaves no permissions
			// from an earlier password in place.
			OverWrite = PermissionEnglish = PermissionKorean = PermissionChinese = PermissionJapanese = PermissionHidi = false;
			PermissionThai = PermissionMalay = PermissionArabic = PermissionEurope = false;
			URL myFileUrl = new URL(serverconfig);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();
			InputStream  is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		    String txt;
		    txt = reader.readLine();
		    while(txt!= null){
		    	// The name comes from the line after the keyword; reading it here also stops it
		    	// from being checked as a keyword itself.
		    	if(txt.equalsIgnoreCase("EditorName")) SdbUtility.EditorName = reader.readLine();
		    	// Any of these keywords on its own line turns the matching flag on,
		    	// case-insensitively; lines it does not recognise are ignored.
		    	if(txt.equalsIgnoreCase("OverWrite")) SdbUtility.OverWrite = true;
		    	if(txt.equalsIgnoreCase("PermissionEnglish")) SdbUtility.PermissionEnglish = true;
		    	if(txt.equalsIgnoreCase("PermissionKorean")) SdbUtility.PermissionKorean = true;
		    	if(txt.equalsIgnoreCase("PermissionChinese")) SdbUtility.PermissionChinese = true;
		    	if(txt.equalsIgnoreCase("PermissionJapanese")) SdbUtility.PermissionJapanese = true;
		    	if(txt.equalsIgnoreCase("PermissionHidi")) SdbUtility.PermissionHidi = true;
		    	if(txt.equalsIgnoreCase("PermissionThai")) SdbUtility.PermissionThai = true;
		    	if(txt.equalsIgnoreCase("PermissionMalay")) SdbUtility.PermissionMalay = true;
		    	if(txt.equalsIgnoreCase("PermissionArabic")) SdbUtility.PermissionArabic = true;
		    	if(txt.equalsIgnoreCase("PermissionEurope")) SdbUtility.PermissionEurope = true;
		    	
		    	txt = reader.readLine();	    	
		    }
		}catch(Exception ex){
			
		}
		
		// Success depends only on the name being longer than one character, so a reachable file
		// without an EditorName line still gives false.
		if(SdbUtility.EditorName.length() > 1) networkstatus = true;
		return networkstatus;
	}
}
