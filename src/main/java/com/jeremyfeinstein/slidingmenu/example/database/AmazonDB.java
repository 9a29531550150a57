/*
 * Stores and reads the app's catalogue, users, playlists and activity in Amazon SimpleDB through
 * one shared static client. Writers build lists of ReplaceableAttribute and put them under a
 * chosen item name. Numbers are zero-padded with SimpleDBUtils so that SimpleDB's string
 * comparison and sorting match numeric order. Readers run a select, walk the returned items and
 * turn their attributes into DataCell, PlayList, UserActivity or LikedItems objects appended to a
 * list the caller passes in. Many readers take their query text and paging cursor from public
 * static fields, so a caller sets the query field, clears the matching token for a new query and
 * then calls repeatedly to page forward. init must run before anything else, because every method
 * goes through sdbClient.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.CreateDomainRequest;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.DeleteDomainRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Everything here is static and shared by all callers, including the paging tokens, so two screens
 * paging through the same query field move one shared cursor. getLikedItems,
 * createHighScoresDomain and clearHighScores are instance methods but still use the static client
 * and tokens.
 */
public class AmazonDB {
	
	public static List<PlayList> myplaylist = new ArrayList<PlayList>();
	public static List<PlayList> myalbumlist = new ArrayList<PlayList>();
	
	public static String querytoken = null;
	public static String querytoken2 = null;
	/**
	 * Paging cursor for getLikedItems. Null means the next call reads the first page; each call
	 * overwrites it with the response's next token.
	 */
	public static String likedtoken = null;
	public static String sharedtoken = null;
	/**
	 * Paging cursor for getOnlineUser, used only when that method is called with newtoken false;
	 * every call overwrites it with the response's next token.
	 */
	public static String usertoken = null;
	/**
	 * One cursor shared by getMovieItems, getMovieItemsV2, getAnimeItemsV1, getTVSeriesItemsV1,
	 * getKnowledgeItems and getMusicItems, which all run moviequery. Set it to null whenever
	 * moviequery is changed, otherwise the next call passes the old query's cursor along with the
	 * new query text.
	 */
	public static String movietoken = null;
	public static String musictoken = null;
	public static String knowledgetoen = null;
	public static String entertainment = null;
	
	
	/**
	 * Select text run by every method that pages with movietoken; it must hold a complete select
	 * before any of them is called.
	 */
	public static String moviequery = "";
	public static String musicquery = "";
	public static String knowledgequery = "";
	public static String entertainquery = "";
	/**
	 * Select text for getEpisodeItems, getRelatedItems, getRelatedKnowledgeItems and
	 * getRelatedMusicItems. None of them passes a token, so each call reads only the first page of
	 * this query.
	 */
	public static String relatedquery = "";
	/**
	 * Select text for searchMovieItems, searchPlaylist, searchGeneralVideo and searchMusicItems,
	 * which all page with searchtoken.
	 */
	public static String searchquery = "";
	/**
	 * Cursor shared by the four search readers; reset it to null whenever searchquery changes, for
	 * the same reason as movietoken.
	 */
	public static String searchtoken = null;
	/**
	 * Select text read by DownloadEpisodeSegments, DownloadUSDramaSources,
	 * DownloadEpisodeSubtitles and DownloadEpisodeFull, each of which reads only its first page.
	 */
	public static String segmentquery = "";
	/**
	 * One select per video type, indexed 0 to 3 by getMyWatched's videotype argument; an index
	 * outside 0 to 3 raises inside that method's try block and appends nothing.
	 */
	public static String[] watchedquery = {"","","",""};
	/**
	 * Cursor per video type at the same index as watchedquery, so paging one type leaves the
	 * others' positions alone; all four start null, meaning first page.
	 */
	public static String[] watchedtoken = new String[4];
	
	
	/**
	 * Null until init creates it, which checkInit reports; after that the same instance serves
	 * every request.
	 */
	static AmazonSimpleDBClient sdbClient;
	private static int count ;
	
	/**
	 * Only the first call constructs the client, so later calls keep the existing instance and its
	 * settings. count is reset to -1 on every call.
	 */
	public static void init() {
       	// The credentials object is built on every call but only used when the client does not
       	// exist yet.
       	AWSCredentials credentials = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY");
       	if(sdbClient == null)
       	{
       		sdbClient = new AmazonSimpleDBClient(credentials);
       	}
       	// Runs on every init call, not only the first. Setting the sdb.endpoint system property
       	// before init therefore redirects all later requests to that endpoint; without it the
       	// client keeps whatever endpoint it already had.
       	if(System.getProperty("sdb.endpoint") != null) sdbClient.setEndpoint(System.getProperty("sdb.endpoint"));
       	
       	count = -1;
  
	}

	/**
	 * Lets callers test whether init has run. Every other method dereferences sdbClient. Readers
	 * and writers with a try block swallow or print the resulting NullPointerException.
	 * findVideoItems, getlikedPlayList, getPlayListMy, createHighScoresDomain and clearHighScores
	 * have no try block and throw it to the caller.
	 */
	public static boolean checkInit()
	{
		if(sdbClient == null)return false;
		return true;
	}
	
	/**
	 * Counts VideoItems whose VideoYoutubeType equals the given id and whose Eposide attribute is
	 * non-empty. SimpleDB answers a count(*) select with an item carrying a Count attribute, which
	 * is parsed to an int. The Eposide > '' predicate also drops items that lack Eposide, because
	 * a SimpleDB comparison never matches a missing attribute. Any failure, including a missing
	 * client, returns 0, so 0 covers both no matches and a failed request.
	 */
	public static int CountEpisodeNum(String PlaylistID)
	{
		int CountNum = 0;
	  	try 
	  	{
            // Create a SELECT request
    		String selectVideo = " select count(*) from VideoItems where VideoYoutubeType='" + escapeValue(PlaylistID) + "' and Eposide > '' ";
            // The id went through escapeValue, which doubles single quotes: ab'c becomes ab''c, so
            // the value stays inside its quoted literal.
            final SelectRequest selectRequest = new SelectRequest(selectVideo);
            final SelectResult response = sdbClient.select(selectRequest);
            
            for (Item item : response.getItems()) 
            {
            	// If more than one item comes back, the last one's Count is the value returned.
            	// The helper yields 0 when Count is missing or not an int.
            	CountNum = getIntValueForAttributeFromList("Count",item.getAttributes());
            	
            	System.out.println("......TV Result: " + CountNum);
            	
            }
            
         } 
	  	
	  	catch (Exception e) {
         	
        } 
	  	
	  	
	  	return CountNum;
		
	}
	
	
	/**
	 * Runs segmentquery once without a paging token, so only the first page of results is read.
	 * For each item it appends every non-empty Part0 to Part11 value to urls, in that order. For
	 * example, an item holding only Part0 and Part2 adds two urls. The list is appended to and
	 * never cleared, so entries the caller already had stay in front. An exception stops the loop
	 * and keeps whatever was appended before it.
	 */
	public static void DownloadEpisodeSegments(ArrayList<String> urls)
    {
		

	  	try 
	  	{
	  			
	    	   
            // Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(segmentquery).withConsistentRead(false);
            
     
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            	
            
            // getItems holds this page only; any next token in the response is not used by this
            // method.
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			{
    			
    				String PlayListID = getStringValueForAttributeFromList("PlayListID", item.getAttributes());
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
    				int timeseconds = (int) (date/1000);
    				
    				
    				String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
    				String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
    				String DailyMotion = getStringValueForAttributeFromList("DailyMotion", item.getAttributes());
    				String MP4URL = getStringValueForAttributeFromList("MP4URL", item.getAttributes());
    				String NewContent = getStringValueForAttributeFromList("Eposide", item.getAttributes());
    				String Part0 = getStringValueForAttributeFromList("Part0", item.getAttributes());
    				String Part1 = getStringValueForAttributeFromList("Part1", item.getAttributes());
    				String Part2 = getStringValueForAttributeFromList("Part2", item.getAttributes());
    				String Part3 = getStringValueForAttributeFromList("Part3", item.getAttributes());
    				String Part4 = getStringValueForAttributeFromList("Part4", item.getAttributes());
    				String Part5 = getStringValueForAttributeFromList("Part5", item.getAttributes());
    				String Part6 = getStringValueForAttributeFromList("Part6", item.getAttributes());
    				String Part7 = getStringValueForAttributeFromList("Part7", item.getAttributes());
    				String Part8 = getStringValueForAttributeFromList("Part8", item.getAttributes());
    				String Part9 = getStringValueForAttributeFromList("Part9", item.getAttributes());
    				String Part10 = getStringValueForAttributeFromList("Part10", item.getAttributes());
    				String Part11 = getStringValueForAttributeFromList("Part11", item.getAttributes());
    				    				    				  				
    				// getStringValueForAttributeFromList returns an empty string for a missing
    				// attribute, never null, so each length check runs without a null test, and
    				// missing parts are simply skipped.
    				if(Part0.length() > 0)
    				urls.add(Part0);
    				
    				if(Part1.length() > 0)
    					urls.add(Part1);
    				
    				if(Part2.length() > 0)
    					urls.add(Part2);
    				
    				if(Part3.length() > 0)
    					urls.add(Part3);
    				
    				if(Part4.length() > 0)
    					urls.add(Part4);
    				
    				if(Part5.length() > 0)
    					urls.add(Part5);
    				
    				if(Part6.length() > 0)
    					urls.add(Part6);
    				
    				if(Part7.length() > 0)
    					urls.add(Part7);
    				
    				if(Part8.length() > 0)
    					urls.add(Part8);

    				if(Part9.length() > 0)
    					urls.add(Part9);
    				
    				if(Part10.length() > 0)
    					urls.add(Part10);
    				
    				if(Part11.length() > 0)
    					urls.add(Part11);
    				
    			}
    		
    		}

         } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	
	}
	
	/**
	 * Reads the first page of segmentquery like DownloadEpisodeSegments but collects different
	 * attributes. Per item it appends MP4URL first without any check. GoogleDoc and GoogleDoc2
	 * follow when non-empty, then DailyMotion through DailyMotion12 when non-empty. Each item's
	 * urls are appended in one block before the next item's, so items stay grouped in the list.
	 */
	public static void DownloadUSDramaSources(ArrayList<String> urls)
    {
		

	  	try 
	  	{
	  			
	    	   
            // Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(segmentquery).withConsistentRead(false);
            
     
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            	
            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			{
    			
    				String PlayListID = getStringValueForAttributeFromList("PlayListID", item.getAttributes());
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
    				int timeseconds = (int) (date/1000);
    				
    				
    				String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
    				String MP4URL = getStringValueForAttributeFromList("MP4URL", item.getAttributes());
    				String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
    				String GoogleDoc2 = getStringValueForAttributeFromList("GoogleDoc2", item.getAttributes());
    				String NewContent = getStringValueForAttributeFromList("Eposide", item.getAttributes());
    				// Part0 to Part11 here hold the attributes DailyMotion, DailyMotion2 up to
    				// DailyMotion12, so the local numbering is one lower than the attribute's:
    				// Part1 holds DailyMotion2.
    				String Part0 = getStringValueForAttributeFromList("DailyMotion", item.getAttributes());
    				String Part1 = getStringValueForAttributeFromList("DailyMotion2", item.getAttributes());
    				String Part2 = getStringValueForAttributeFromList("DailyMotion3", item.getAttributes());
    				String Part3 = getStringValueForAttributeFromList("DailyMotion4", item.getAttributes());
    				String Part4 = getStringValueForAttributeFromList("DailyMotion5", item.getAttributes());
    				String Part5 = getStringValueForAttributeFromList("DailyMotion6", item.getAttributes());
    				String Part6 = getStringValueForAttributeFromList("DailyMotion7", item.getAttributes());
    				String Part7 = getStringValueForAttributeFromList("DailyMotion8", item.getAttributes());
    				String Part8 = getStringValueForAttributeFromList("DailyMotion9", item.getAttributes());
    				String Part9 = getStringValueForAttributeFromList("DailyMotion10", item.getAttributes());
    				String Part10 = getStringValueForAttributeFromList("DailyMotion11", item.getAttributes());
    				String Part11 = getStringValueForAttributeFromList("DailyMotion12", item.getAttributes());
    				    				    				  				
    				// Added even when empty, so every item contributes at least one entry. Two
    				// items without MP4URL still put two empty strings into urls, each at the head
    				// of its item's block.
    				urls.add(MP4URL);
    				
    				if(GoogleDoc.length() > 0)
    				urls.add(GoogleDoc);
    				
    				if(GoogleDoc2.length() > 0)
    	    		urls.add(GoogleDoc2);
    				
    				if(Part0.length() > 0)
    					urls.add(Part0);
    				
    				if(Part1.length() > 0)
    					urls.add(Part1);
    				
    				if(Part2.length() > 0)
    					urls.add(Part2);
    				
    				if(Part3.length() > 0)
    					urls.add(Part3);
    				
    				if(Part4.length() > 0)
    					urls.add(Part4);
    				
    				if(Part5.length() > 0)
    					urls.add(Part5);
    				
    				if(Part6.length() > 0)
    					urls.add(Part6);
    				
    				if(Part7.length() > 0)
    					urls.add(Part7);
    				
    				if(Part8.length() > 0)
    					urls.add(Part8);

    				if(Part9.length() > 0)
    					urls.add(Part9);
    				
    				if(Part10.length() > 0)
    					urls.add(Part10);
    				
    				if(Part11.length() > 0)
    					urls.add(Part11);
    				
    			}
    		
    		}

         } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	
	}
	
	/**
	 * Reads the first page of segmentquery and fills two lists in one pass. Non-empty Part0 to
	 * Part5 go to urls and non-empty SubPart0 to SubPart5 go to subtitles. The two lists are
	 * filtered independently, so positions only line up when parts and subparts are present in
	 * matching pairs. An item with Part0 and Part1 but only SubPart1 yields urls [Part0, Part1]
	 * and subtitles [SubPart1].
	 */
	public static void DownloadEpisodeSubtitles(ArrayList<String> urls,ArrayList<String> subtitles)
    {
		

	  	try 
	  	{
	  			
            // Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(segmentquery).withConsistentRead(false);
            
     
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            	
          
            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    				
    				// PlayListID, VideoID, MP4URL, Eposide, addTime
    				// VideoYoutubeID, GoogleDoc, DailyMotion   
    				String PlayListID = getStringValueForAttributeFromList("PlayListID", item.getAttributes());
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
    				int timeseconds = (int) (date/1000);
    				
    				
    				String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
    				String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
    				String DailyMotion = getStringValueForAttributeFromList("DailyMotion", item.getAttributes());
    				String MP4URL = getStringValueForAttributeFromList("MP4URL", item.getAttributes());
    				String NewContent = getStringValueForAttributeFromList("Eposide", item.getAttributes());
    				
    				// Only six parts, Part0 to Part5, are read here, unlike the twelve in
    				// DownloadEpisodeSegments; Part6 and later attributes are ignored by this
    				// method.
    				String Part0 = getStringValueForAttributeFromList("Part0", item.getAttributes());
    				String Part1 = getStringValueForAttributeFromList("Part1", item.getAttributes());
    				String Part2 = getStringValueForAttributeFromList("Part2", item.getAttributes());
    				String Part3 = getStringValueForAttributeFromList("Part3", item.getAttributes());
    				String Part4 = getStringValueForAttributeFromList("Part4", item.getAttributes());
    				String Part5 = getStringValueForAttributeFromList("Part5", item.getAttributes());
    							
    				String SubPart0 = getStringValueForAttributeFromList("SubPart0", item.getAttributes());
    				String SubPart1 = getStringValueForAttributeFromList("SubPart1", item.getAttributes());
    				String SubPart2 = getStringValueForAttributeFromList("SubPart2", item.getAttributes());
    				String SubPart3 = getStringValueForAttributeFromList("SubPart3", item.getAttributes());
    				String SubPart4 = getStringValueForAttributeFromList("SubPart4", item.getAttributes());
    				String SubPart5 = getStringValueForAttributeFromList("SubPart5", item.getAttributes());
    				    				    				  				
    				if(Part0.length() > 0)
    				urls.add(Part0);
    				
    				if(Part1.length() > 0)
    					urls.add(Part1);
    				
    				if(Part2.length() > 0)
    					urls.add(Part2);
    				
    				if(Part3.length() > 0)
    					urls.add(Part3);
    				
    				if(Part4.length() > 0)
    					urls.add(Part4);
    				
    				if(Part5.length() > 0)
    					urls.add(Part5);
    				
    				
    				// Subtitles are appended after all of the same item's parts, so both lists
    				// grow item by item, and a failure part-way through an item can leave urls
    				// ahead of subtitles.
    				if(SubPart0.length() > 0)
        				subtitles.add(SubPart0);
    				
    				if(SubPart1.length() > 0)
    					subtitles.add(SubPart1);
    				
    				if(SubPart2.length() > 0)
    					subtitles.add(SubPart2);
    				
    				if(SubPart3.length() > 0)
    					subtitles.add(SubPart3);
    				
    				if(SubPart4.length() > 0)
        				subtitles.add(SubPart4);
    				
    				if(SubPart5.length() > 0)
    					subtitles.add(SubPart5);
				
    			
    		
    		}
         } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	


	}
	

	
	
	/**
	 * Appends exactly four entries per item from the first page of segmentquery, with no emptiness
	 * check, so a caller can index by item. Entries 4k to 4k+3 belong to the k-th item, and a
	 * missing attribute shows up as an empty string in its slot. For example, two items give eight
	 * entries, and the second item's MP4URL is at index 7.
	 */
	public static void DownloadEpisodeFull(ArrayList<String> urls)
    {
		

	  	try 
	  	{
	  			
            // Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(segmentquery).withConsistentRead(false);
            
     
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            	
          
            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    				
    				// PlayListID, VideoID, MP4URL, Eposide, addTime
    				// VideoYoutubeID, GoogleDoc, DailyMotion   
    				
    				String PlayListID = getStringValueForAttributeFromList("PlayListID", item.getAttributes());   				
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
    				int timeseconds = (int) (date/1000);
    				
    				
    				String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
    				String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
    				String DailyMotion = getStringValueForAttributeFromList("DailyMotion", item.getAttributes());
    				String MP4URL = getStringValueForAttributeFromList("MP4URL", item.getAttributes());
    				String NewContent = getStringValueForAttributeFromList("Eposide", item.getAttributes());
    				
    				String strpart = getStringValueForAttributeFromList("Part", item.getAttributes());
    				
    				
    				// The order of these four adds fixes the meaning of each slot: 0 is
    				// VideoYoutubeID, 1 GoogleDoc, 2 DailyMotion and 3 MP4URL. Reordering them
    				// changes what every caller reads at each offset.
    				urls.add(VideoYoutubeID);
    				urls.add(GoogleDoc);
    				urls.add(DailyMotion);
    				urls.add(MP4URL);
				
    			
    		
    		}
         } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	


	}

	
	/**
	 * Writes one UserActivity item whose name joins AndroidID, VideoID and the unpadded
	 * ActivityType with underscores, for example a1_v9_2. Every attribute is put with replace set,
	 * and the name repeats for the same device, video and type. A second call for that triple
	 * therefore overwrites the first row's values instead of adding a row. A failed put is printed
	 * to standard output and otherwise ignored.
	 */
	public static void addUserActivity(UserActivity score)
	{
		
    		// encodeZeroPadding turns 3 into the 16-digit 0000000000000003, so as strings it sorts
    		// before 12 (0000000000000012), just as it does numerically. addTime gets 32 digits so
    		// long timestamps fit.
    		String padvideotype = SimpleDBUtils.encodeZeroPadding(score.VideoType, 16);
    		String padactivitytype = SimpleDBUtils.encodeZeroPadding(score.ActivityType, 16);
    		String padaddtime = SimpleDBUtils.encodeZeroPadding(score.addTime, 32);
    		
    		
    		// Boolean.TRUE asks SimpleDB to replace any existing values of this attribute instead
    		// of adding another value beside them; the same flag is used on every attribute this
    		// class writes.
    		ReplaceableAttribute AndroidID = new ReplaceableAttribute("AndroidID", score.AndroidID, Boolean.TRUE);
    		ReplaceableAttribute FacebookID = new ReplaceableAttribute("FacebookID", score.FacebookID,Boolean.TRUE);
    		ReplaceableAttribute FacebookImg = new ReplaceableAttribute("FacebookImg", score.FacebookImg,Boolean.TRUE);
    		ReplaceableAttribute ActivityType = new ReplaceableAttribute("ActivityType", padactivitytype,Boolean.TRUE);
    		
    		ReplaceableAttribute VideoID = new ReplaceableAttribute("VideoID", score.VideoID, Boolean.TRUE);
    		ReplaceableAttribute VideoMD5 = new ReplaceableAttribute("VideoMD5", score.VideoMD5,Boolean.TRUE);
    		ReplaceableAttribute VideoTitle = new ReplaceableAttribute("VideoTitle", score.VideoTitle,Boolean.TRUE);
    		ReplaceableAttribute VideoType = new ReplaceableAttribute("VideoType", padvideotype,Boolean.TRUE);
    		
    		ReplaceableAttribute VideoResouce = new ReplaceableAttribute("VideoResouce", score.VideoResouce , Boolean.TRUE);
    		ReplaceableAttribute Comment = new ReplaceableAttribute("Comment", score.Comment , Boolean.TRUE);
    		ReplaceableAttribute addTime = new ReplaceableAttribute("addTime", padaddtime , Boolean.TRUE);


            
            List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(10);
    	    attrs.add(AndroidID);
            attrs.add(FacebookID);
            attrs.add(FacebookImg);
            attrs.add(ActivityType);
                     
    		attrs.add(VideoID);
    		attrs.add(VideoMD5);
    		attrs.add(VideoTitle);
    		attrs.add(VideoType);
    		attrs.add(VideoResouce);
    		attrs.add(Comment);
    		attrs.add(addTime);
    		
    		
            // The name uses the plain ActivityType while the stored attribute holds the padded
            // form. A type of 2 therefore appears as 2 in the name and as 0000000000000002 in the
            // attribute.
            PutAttributesRequest par = new PutAttributesRequest("UserActivity", score.AndroidID + "_" + score.VideoID + "_" + score.ActivityType ,attrs );

            try {
                sdbClient.putAttributes(par);
            } 
            catch(Exception exception) 
            {
         	   
         	   System.out.println("EXCEPTION = " + exception);
            }
			
		
	}
	
	/**
	 * Overwrites only the ActivityType attribute of the UserActivity item named ActivityItemName
	 * and leaves its other attributes as they were. The item name written by addUserActivity keeps
	 * the type it was first created with, so after this call the name and the attribute can show
	 * different types. If the name does not exist, putAttributes creates an item holding just this
	 * one attribute.
	 */
	public static void setActivityType(String ActivityItemName,int type)
	{
			  // Uses the same 16-digit width as addUserActivity, so values written by either
			  // method compare and sort together in string order.
			  String padactivitytype = SimpleDBUtils.encodeZeroPadding(type, 16);
			  
			  ReplaceableAttribute ActivityType = new ReplaceableAttribute("ActivityType", padactivitytype,Boolean.TRUE);
			  

		      List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(10);
		      
		      
			  attrs.add(ActivityType);
		      
		      PutAttributesRequest par = new PutAttributesRequest("UserActivity", ActivityItemName ,attrs );
		
		      try {
		          sdbClient.putAttributes(par);
		          
		          System.out.println("........................SimpleDB: " + par.toString()); 
		      } 
		      catch(Exception exception) 
		      {
		   	   
		   	   System.out.println("EXCEPTION = " + exception);
		      }
			
		
	}
	
	
/**
 * Replaces PlayedNum, Trends, lastPlayedTime and lastPlayedUser on the VideoItems item named
 * score.uuid. The numbers arrive already computed in score; this method sets the stored values to
 * them and does not increment or read what was there.
 */
public static void playYoutubeItems(YoutubeItems score)
{
	
		
		// PlayedNum is padded to 16 digits and Trends and lastPlayedTime to 32. A query that sorts
		// or compares on these must use values of the same width. For example, PlayedNum 7 is
		// stored as 0000000000000007.
		String padplayednum = SimpleDBUtils.encodeZeroPadding(score.PlayedNum, 16);
		String padtrends = SimpleDBUtils.encodeZeroPadding(score.Trends, 32);
		String padplayedtime = SimpleDBUtils.encodeZeroPadding(score.lastPlayedTime, 32);
		
		ReplaceableAttribute PlayedNum = new ReplaceableAttribute("PlayedNum", padplayednum,Boolean.TRUE);
		ReplaceableAttribute Trends = new ReplaceableAttribute("Trends", padtrends,Boolean.TRUE);
		ReplaceableAttribute lastPlayedTime = new ReplaceableAttribute("lastPlayedTime", padplayedtime,Boolean.TRUE);
		ReplaceableAttribute lastPlayedUser = new ReplaceableAttribute("lastPlayedUser", score.lastPlayedUser,Boolean.TRUE);
		
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(4);
       attrs.add(PlayedNum);
       attrs.add(Trends);
       attrs.add(lastPlayedTime);
       attrs.add(lastPlayedUser);
       
       PutAttributesRequest par = new PutAttributesRequest("VideoItems", score.uuid ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}

/**
 * Replaces three like-related attributes on the VideoItems item score.uuid. lastLikedTime is
 * padded to 32 digits for sorting; lastLikedUser comes from score.lastLikedUser and
 * lastLikedUserName from score.VideoYoutubeType.
 */
public static void likeYoutubeItems(YoutubeItems score)
{
	
		
		String padlikedtime = SimpleDBUtils.encodeZeroPadding(score.lastLikedTime, 32);
		
		ReplaceableAttribute lastLikedTime = new ReplaceableAttribute("lastLikedTime", padlikedtime,Boolean.TRUE);
		ReplaceableAttribute lastLikedUser = new ReplaceableAttribute("lastLikedUser", score.lastLikedUser,Boolean.TRUE);
		ReplaceableAttribute lastLikedUserName = new ReplaceableAttribute("lastLikedUserName", score.VideoYoutubeType,Boolean.TRUE);
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(3);
       attrs.add(lastLikedTime);
       attrs.add(lastLikedUser);
       attrs.add(lastLikedUserName);
       
       PutAttributesRequest par = new PutAttributesRequest("VideoItems", score.uuid ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}

/**
 * Reads up to 50 YouTubeAds items, newest addTime first, and appends an "Ad" DataCell for each
 * item that passes the country rule. No token is passed or kept, so every call returns the same
 * first 50 items.
 */
public static void getAdsItems(ArrayList<DataCell> datamodel)
{
	
	  	try 
	  	{
	  		// The addTime >= '0' predicate also meets SimpleDB's rule that an attribute used in
	  		// order by must appear in a predicate; it excludes ads without addTime.
	  		String thisquery = " select * from YouTubeAds where addTime >= '0' order by addTime desc limit 50 ";

      				// Create a SELECT request
                     SelectRequest selectRequest = new SelectRequest(thisquery).withConsistentRead(false);
                     
              
                     // Send the request
                     SelectResult response = sdbClient.select(selectRequest);
                     
                     List<Item> items = response.getItems();
                     
                     
             		for (Item item : items) 
             		{
             			
             			String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
             			String AdsOwer = getStringValueForAttributeFromList("AdsOwer", item.getAttributes());
	                	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
	                	int TargetNum = getIntValueForAttributeFromList("TargetNum",item.getAttributes());
	                  	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
	                  	int Priority = getIntValueForAttributeFromList("Priority", item.getAttributes());                	
	                    String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
	                    String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
             				                                                                                                       
	                                      	                              	
	                    // Country rule used throughout this class. An item whose AllowDeny ends
	                    // with allow is shown only if its Permission text contains
	                    // Config.CountryCode. Any other item is shown only if Permission does not
	                    // contain it. For example, with country US, allow plus Permission US,CA is
	                    // shown, and deny plus Permission DE is shown. Allow plus DE and deny plus
	                    // US match neither branch and are dropped.
	                    if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
	                    {
	                    	
	                    	// Trimming removes spaces stored around the id, so the DataCell gets
	                    	// the bare id.
	                    	VideoYoutubeID = VideoYoutubeID.trim();
                 			
	                    	DataCell dc = new DataCell(0,0,"",TargetNum,PlayedNum,"Ad",VideoYoutubeID,"",VideoYoutubeTitle,AdsOwer);
	                    	datamodel.add(dc);
                
	                    }
	                    else if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
	                    {
	                    	
	                    	VideoYoutubeID = VideoYoutubeID.trim();
                 			
	                    	// This is the deny branch of the country rule, building the same cell
	                    	// as the allow branch.
	                    	DataCell dc = new DataCell(0,0,"",TargetNum,PlayedNum,"Ad",VideoYoutubeID,"",VideoYoutubeTitle,AdsOwer);
	                    	datamodel.add(dc);
                
	                    }
             			
					}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	
}


/**
 * With a keyword, finds VideoItems with one of three fixed VideoID values whose Keywords contain
 * the keyword, highest Score first. Without a keyword it lists the same set by newest addTime.
 * Each item then passes through the mature, horror, HD-tag and country checks before becoming a
 * DataCell. Only the first page is read and its next token is not kept, so repeated calls return
 * the same page.
 */
public static void searchYoutubeItems(ArrayList<DataCell> datamodel,String keyword)
{
	
	  	try 
	  	{
	  		String thisquery = "" ;
	  		// like '%...%' matches the keyword anywhere in Keywords. Score >= '0' drops items
	  		// without a Score and also puts the sort attribute in a predicate, which SimpleDB
	  		// requires for order by.
	  		if(keyword.length() > 0)
	  			thisquery = " select * from VideoItems where (VideoID = '0000000008000000' or VideoID = '0000000006000000' or VideoID = '0000000008100000') and Keywords like '%" + escapeValue(keyword) + "%'  and Score >= '0' order by Score desc " ;
			else
				thisquery = " select * from VideoItems where (VideoID = '0000000008000000' or VideoID = '0000000008100000' or VideoID = '0000000006000000') and VideoYoutubeType!='' and addTime >= '0' order by addTime desc ";

	  		
      				// The response's next token is read below but never stored in a shared field,
      				// unlike the paging readers.
      				int pos = datamodel.size();
	                // Create a SELECT request
                     SelectRequest selectRequest = new SelectRequest(thisquery).withConsistentRead(false);
                     
              
                     // Send the request
                     SelectResult response = sdbClient.select(selectRequest);
                     
                     String returnnext = response.getNextToken();
                     
                     List<Item> items = response.getItems();
                     
            		for (Item item : items) 
            		{
            			
            			String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                     	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                     	
                     	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                     	
                     	
                     	
                     	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                     	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                     	int timeseconds = (int) (date/1000);
                     	
                     	
                     	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                     	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                     	
                       
                     	int VideoID = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                     	String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
                     	String AgeRate = getStringValueForAttributeFromList("Genere", item.getAttributes());
                     	String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
                     	String AddedInfo = getStringValueForAttributeFromList("AddedInfo", item.getAttributes());
                     
                     	String Deleted = getStringValueForAttributeFromList("Deleted", item.getAttributes());
                     	String IMDB = getStringValueForAttributeFromList("IMDB", item.getAttributes());
                     	String HDTag = getStringValueForAttributeFromList("HD", item.getAttributes());
                    	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                     	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                     	
                     	String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
                    	
                     	// AddedInfo is joined to the title with one space, so an item without
                     	// AddedInfo ends up with a trailing space, for example "Title ".
                     	VideoYoutubeTitle = VideoYoutubeTitle + " " + AddedInfo;
                     	
                     	// HD tags are packed as decimal digits; items tagged "WO" are skipped below
                     	int Duration = 0;
                     	                     
                     	// Worked example: a tag of FTHD gives 1000 + 100 = 1100, and 1100 % 10 =
                     	// 0, so the item can be kept. HDWO gives 100 + 1 = 101, and 101 % 10 = 1,
                     	// so it is skipped. The packed value is passed on as the DataCell's first
                     	// argument.
                     	if(HDTag.contains("FT"))
                     		Duration = Duration + 1000;

                     	if(HDTag.contains("HD"))
                     		Duration = Duration + 100;

                     	if(HDTag.contains("WI"))
                     		Duration = Duration + 10;

                     	if(HDTag.contains("WO"))
                     		Duration = Duration + 1;
                                               
                     	                              	
                     	// The checks run in a fixed order: mature setting, horror setting, WO
                     	// flag, then the country rule. The first three branches add nothing, so an
                     	// item reaches the country rule only when none of them applies. The mature
                     	// and horror checks both test the Genere attribute, held in AgeRate.
                     	if(Config.MatureSafe && AgeRate.endsWith("NC16"))
                     	{
                     		
    	 
                     		
                     	}
                     	else
                     		
                     		if(Config.HorrorSafe && AgeRate.endsWith("Horror"))
                     		{
                     	
                     		}
                     		else
                     			if((Duration % 10) > 0)
                     			{
                     				
                     				
                     			}
                     			else
                     			{
                     				
                     			
		                     		// Country rule as described in getAdsItems: allow needs the
		                     		// code listed in Permission, any other value needs it absent.
		                     		if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
		                     		{                 			
		                 		
		                 				pos ++;                 			    	 
		                 				VideoYoutubeID = VideoYoutubeID.trim();
		                 			
		                 				
		                     			// Duration here is the packed HD flag value computed
		                     			// above, not a running time. user comes from the addUser
		                     			// attribute.
		                     			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,IMDB,VideoYoutubeTitle,GoogleDoc,VideoID,Genre,Resolution);
		                     			datamodel.add(dc);
		                 			
		                     		}  
		                     		else
		                     		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
		                     		{                 			
		                 		
		                 				pos ++;                 			    	 
		                 				VideoYoutubeID = VideoYoutubeID.trim();
		                 			
		                 				
		                     			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,IMDB,VideoYoutubeTitle,GoogleDoc,VideoID,Genre,Resolution);
		                     			datamodel.add(dc);
		                 			
		                     		}  

                     			}
                 			                                                                                                       
	                     	
            		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	  	
}


/**
 * Marks a VideoItems item instead of removing it. The item's Deleted attribute is replaced with
 * score.VideoYoutubeTitle and every other attribute is left intact. The item is therefore still
 * returned by any query that does not test Deleted, including the readers in this class. A failed
 * put is printed and ignored.
 */
public static void FakeDelete(YoutubeItems score)
{
    		
	   		ReplaceableAttribute Deleted = new ReplaceableAttribute("Deleted", score.VideoYoutubeTitle, Boolean.TRUE);
            
            List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(1);

    		attrs.add(Deleted);
    		   		
            PutAttributesRequest par = new PutAttributesRequest("VideoItems", score.uuid , attrs);

            try {
                sdbClient.putAttributes(par);
                
            } 
            catch(Exception exception) 
            {
         	   
         	   System.out.println("EXCEPTION = " + exception);
            }
				
		
}

/**
 * Overwrites addTime on the VideoItems item score.uuid with score.lastPlayedTime, padded to 32
 * digits. Queries ordered by addTime desc, such as searchYoutubeItems without a keyword, then
 * place the item by this new value; the newest time moves it to the top.
 */
public static void setAddedTime(YoutubeItems score)
{
		
 		
		String padplayedtime = SimpleDBUtils.encodeZeroPadding(score.lastPlayedTime, 32);
		
		
		ReplaceableAttribute lastPlayedTime = new ReplaceableAttribute("addTime", padplayedtime,Boolean.TRUE);
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(1);
       attrs.add(lastPlayedTime);
       
       PutAttributesRequest par = new PutAttributesRequest("VideoItems", score.uuid ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}

/**
 * Appends a DataCell for every VideoItems item whose VideoYoutubeID equals name and whose
 * VideoYoutubeType is not 'Deleted'. It reads consistently, so a write made just before is
 * visible. There is no try block, so a failed select throws to the caller and nothing is appended.
 * No country or rating filter is applied, and only the first page is read.
 */
public static void findVideoItems(ArrayList<DataCell> datamodel,String name)
{
	
  	// In SimpleDB a != predicate still needs the attribute to exist, so items without
  	// VideoYoutubeType are excluded along with those whose type is Deleted.
  	String thisquery = " select * from VideoItems where VideoYoutubeID = '" + escapeValue(name) + "' and VideoYoutubeType!='Deleted' ";

		// Create a SELECT request
        SelectRequest selectReq = new SelectRequest(thisquery).withConsistentRead(true);
             
		// Send the request
		SelectResult response = sdbClient.select(selectReq);
		
		List<Item> items = response.getItems();
		
		for (Item item : items) 
		{
			
			String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
			String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
         	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
         
         	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
         	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
         	// Divides by 1000 and narrows to int: 1400000000000 becomes 1400000000, which fits in
         	// an int.
         	int timeseconds = (int) (date/1000);
         	
         	
         	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
         	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
         	int ListLength = getIntValueForAttributeFromList("Duration", item.getAttributes());
         	int VideoID = getIntValueForAttributeFromList("VideoID", item.getAttributes());
         	String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
         	String AgeRate = getStringValueForAttributeFromList("Genere", item.getAttributes());
         	String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
         	String AddedInfo = getStringValueForAttributeFromList("AddedInfo", item.getAttributes());
         
         	String Deleted = getStringValueForAttributeFromList("Deleted", item.getAttributes());
         	String IMDB = getStringValueForAttributeFromList("IMDB", item.getAttributes());
         	String HDTag = getStringValueForAttributeFromList("HD", item.getAttributes());
        	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
         	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
         	
         	String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
        	
         	// Here the HD tag string goes into the third argument and the Duration attribute into
         	// the fifth, whereas searchYoutubeItems packs the HD tag into a number in the first
         	// argument.
         	DataCell dc = new DataCell(0,timeseconds,HDTag,LikedNum,ListLength,VideoYoutubeType,VideoYoutubeID,IMDB,VideoYoutubeTitle,GoogleDoc,VideoID,Genre,Resolution);
         	datamodel.add(dc);
  
			
		
		}

	
}

 
  /**
   * Rewrites the LikedPlaylists item named Config.myid + score.id with myID set to Deleted instead
   * of deleting the item. getlikedPlayList selects on myID = Config.myid, so the entry drops out
   * of that list. likePlayList writes the same item name and sets myID back, which restores the
   * entry.
   */
  public static void deletelikedPlayList(PlayList score)
  {

		
  		
  		String padddatemili = SimpleDBUtils.encodeZeroPadding(score.dateCreated, 32);
  		
 
  		ReplaceableAttribute uuID = new ReplaceableAttribute("uuID", score.uuID, Boolean.TRUE);
		ReplaceableAttribute userName = new ReplaceableAttribute("userName", score.userName,Boolean.TRUE);
		ReplaceableAttribute dateCreated = new ReplaceableAttribute("dateCreated", padddatemili,Boolean.TRUE);
		ReplaceableAttribute ListName = new ReplaceableAttribute("ListName", score.ListName,Boolean.TRUE);
		ReplaceableAttribute iconID = new ReplaceableAttribute("iconID", score.iconID , Boolean.TRUE);
		ReplaceableAttribute myID = new ReplaceableAttribute("myID", "Deleted" , Boolean.TRUE);

        List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(8);
        
        attrs.add(uuID);
		attrs.add(userName);
		attrs.add(dateCreated);
		attrs.add(ListName);
		attrs.add(iconID);
		attrs.add(myID);
        
        // The item name concatenates the user id and the playlist id with no separator; user u1
        // and playlist p7 give u1p7. likePlayList must build the same name for the two methods to
        // act on one item.
        PutAttributesRequest par = new PutAttributesRequest("LikedPlaylists", Config.myid + score.id ,attrs );

        try {
            sdbClient.putAttributes(par);
        } 
        catch(Exception exception) 
        {
     	   System.out.println("EXCEPTION = " + exception);
        }
  	
  }

  
  /**
   * Creates or overwrites this user's LikedPlaylists entry for score, copying the playlist's
   * identity fields and tagging it with myID = Config.myid so getlikedPlayList finds it. Calling
   * it again for the same playlist replaces the entry rather than adding a second one.
   */
  public static void likePlayList(PlayList score)
  {

		
  		
  		// Padded to 32 digits so getlikedPlayList's order by dateCreated desc sorts the string
  		// values in numeric order.
  		String padddatemili = SimpleDBUtils.encodeZeroPadding(score.dateCreated, 32);
  		
 
  		ReplaceableAttribute uuID = new ReplaceableAttribute("uuID", score.uuID,Boolean.TRUE);
		ReplaceableAttribute userName = new ReplaceableAttribute("userName", score.userName,Boolean.TRUE);
		ReplaceableAttribute dateCreated = new ReplaceableAttribute("dateCreated", padddatemili,Boolean.TRUE);
		ReplaceableAttribute ListName = new ReplaceableAttribute("ListName", score.ListName,Boolean.TRUE);
		ReplaceableAttribute iconID = new ReplaceableAttribute("iconID", score.iconID , Boolean.TRUE);
		ReplaceableAttribute myID = new ReplaceableAttribute("myID", Config.myid , Boolean.TRUE);

        List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(8);
        
        attrs.add(uuID);
		attrs.add(userName);
		attrs.add(dateCreated);
		attrs.add(ListName);
		attrs.add(iconID);
		attrs.add(myID);
        
        PutAttributesRequest par = new PutAttributesRequest("LikedPlaylists", Config.myid + score.id ,attrs );

        try {
            sdbClient.putAttributes(par);
        } 
        catch(Exception exception) 
        {
     	   System.out.println("EXCEPTION = " + exception);
        }
  	
  }
  
  /**
   * Appends this user's liked playlists, newest dateCreated first, reading only the first page.
   * dateCreated > '0' excludes items without dateCreated and satisfies SimpleDB's order-by rule.
   * There is no try block, so a failed select throws to the caller. Entries written by
   * likePlayList store no counts, so 0 is passed for all three.
   */
  public static void getlikedPlayList(ArrayList<PlayList> datamodel)
  {
	  	
	  	String query = "";  	
	  	
	  	// Config.myid is placed in the quotes as is; entries marked Deleted by deletelikedPlayList
	  	// no longer match.
	  	query = "select * from LikedPlaylists where myID = '" + Config.myid + "' and dateCreated > '0' order by dateCreated desc";

 
			// Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(query).withConsistentRead(false);
            
     
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            
                       
            List<Item> items = response.getItems();
     
     		for (Item item : items) 
     		{
     					
     				String uuID = getStringValueForAttributeFromList("uuID", item.getAttributes());            				
     				String userName = getStringValueForAttributeFromList("userName", item.getAttributes());                				
     				String ListName = getStringValueForAttributeFromList("ListName", item.getAttributes());                				
     				String iconID = getStringValueForAttributeFromList("iconID", item.getAttributes());
     				
     				String myID = getStringValueForAttributeFromList("myID", item.getAttributes());
     			                     				
     				// Long.parseLong accepts the padding, so a 32-digit value ending in
     				// 1400000000000 parses to 1400000000000. A missing or non-numeric value yields
     				// 0.
     				long dateAttribute = getLongValueForAttributeFromList("dateCreated", item.getAttributes());
     	    	 
     				datamodel.add(new PlayList(uuID,userName,dateAttribute,ListName,iconID,0,0,0));
     				
     	}	
      
  	
  }
	  
  
  /**
   * Creates or overwrites the PlayLists item score.id with all eight attributes. LikedNum, ViewNum
   * and VideoNum are padded to 10 digits and dateCreated to 32. Ten digits are enough for any
   * non-negative int, whose maximum 2147483647 has ten digits. getPlayListMy parses them back, so
   * 25 stored as 0000000025 reads back as 25.
   */
  public static void addPlayList(PlayList score)
{


		String paddlikednum = SimpleDBUtils.encodeZeroPadding(score.LikedNum, 10);
		String paddvisit = SimpleDBUtils.encodeZeroPadding(score.ViewNum, 10);
		String paddvideonum = SimpleDBUtils.encodeZeroPadding(score.VideoNum, 10);
		String padddatemili = SimpleDBUtils.encodeZeroPadding(score.dateCreated, 32);
		

		ReplaceableAttribute uuID = new ReplaceableAttribute("uuID", score.uuID, Boolean.TRUE);
		ReplaceableAttribute userName = new ReplaceableAttribute("userName", score.userName,Boolean.TRUE);
		ReplaceableAttribute dateCreated = new ReplaceableAttribute("dateCreated", padddatemili,Boolean.TRUE);
		ReplaceableAttribute ListName = new ReplaceableAttribute("ListName", score.ListName,Boolean.TRUE);
		ReplaceableAttribute iconID = new ReplaceableAttribute("iconID", score.iconID , Boolean.TRUE);
		ReplaceableAttribute LikedNum = new ReplaceableAttribute("LikedNum", paddlikednum , Boolean.TRUE);
		ReplaceableAttribute ViewNum = new ReplaceableAttribute("ViewNum", paddvisit , Boolean.TRUE);
		ReplaceableAttribute VideoNum = new ReplaceableAttribute("VideoNum", paddvideonum, Boolean.TRUE);

        List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(8);
        
        attrs.add(uuID);
		attrs.add(userName);
		attrs.add(dateCreated);
		attrs.add(ListName);
		attrs.add(iconID);
		attrs.add(LikedNum);
		attrs.add(ViewNum);
		attrs.add(VideoNum);
        
        PutAttributesRequest par = new PutAttributesRequest("PlayLists", score.id ,attrs );

        try {
            sdbClient.putAttributes(par);
        } 
        catch(Exception exception) 
        {
     	   System.out.println("EXCEPTION = "+exception);
        }
	
}

/**
 * Appends the playlists whose uuID equals Config.myid, newest dateCreated first. Only the first
 * page is read, and there is no try block, so a failed select throws to the caller. Count
 * attributes that are missing or out of int range come back as 0.
 */
public static void getPlayListMy(ArrayList<PlayList> datamodel)
{
	
	  	String query = "";
	  	
	  		  	
	  			query = "select * from PlayLists where uuID = '" + Config.myid + "' and dateCreated > '0' order by dateCreated desc";
	  		
	  		
			// Create a SELECT request
           final SelectRequest selectRequest = new SelectRequest(query).withConsistentRead(false);
           
    
           // Send the request
           final SelectResult response = sdbClient.select(selectRequest);
           
                      
           List<Item> items = response.getItems();
    
    		for (Item item : items) 
    		{
    					
    				String uuID = getStringValueForAttributeFromList("uuID", item.getAttributes());            				
    				String userName = getStringValueForAttributeFromList("userName", item.getAttributes());                				
    				String ListName = getStringValueForAttributeFromList("ListName", item.getAttributes());                				
    				String iconID = getStringValueForAttributeFromList("iconID", item.getAttributes());
    				
    				// These parse the 10-digit padded counts written by addPlayList; leading zeros
    				// are accepted by Integer.parseInt.
    				int likedAttribute = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
    				int visitAttribute = getIntValueForAttributeFromList("ViewNum", item.getAttributes());
    				int videonumAttribute = getIntValueForAttributeFromList("VideoNum", item.getAttributes());
    			                     				
    				long dateAttribute = getLongValueForAttributeFromList("dateCreated", item.getAttributes());
    	    	 
    				datamodel.add(new PlayList(uuID,userName,dateAttribute,ListName,iconID,likedAttribute,visitAttribute,videonumAttribute));
    				
    			}	
		
	
}


/**
 * Creates or overwrites the LikedItems item score.id with six attributes. VideoID is padded to 10
 * digits and dateCreated to 32. getLikedItems reads these items back, and deleteLikedItems removes
 * one using the same id.
 */
public static void addLikedItems(LikedItems score)
{
    		
    		String paddvideonum = SimpleDBUtils.encodeZeroPadding(score.VideoID, 10);
    		String padddatemili = SimpleDBUtils.encodeZeroPadding(score.dateCreated, 32);
    		
    		ReplaceableAttribute uuID = new ReplaceableAttribute("uuID", score.uuID, Boolean.TRUE);
    		ReplaceableAttribute VideoID = new ReplaceableAttribute("VideoID", paddvideonum,Boolean.TRUE);
    		ReplaceableAttribute dateCreated = new ReplaceableAttribute("dateCreated", padddatemili,Boolean.TRUE);
    		ReplaceableAttribute VideoURL = new ReplaceableAttribute("VideoURL", score.VideoURL,Boolean.TRUE);
    		ReplaceableAttribute ListID = new ReplaceableAttribute("ListID", score.ListID , Boolean.TRUE);
    		ReplaceableAttribute GoogleDoc = new ReplaceableAttribute("GoogleDoc", score.GoogleDoc , Boolean.TRUE);    		

            List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(5);
            
            attrs.add(uuID);
    		attrs.add(VideoID);
    		attrs.add(dateCreated);
    		attrs.add(VideoURL);
    		attrs.add(ListID);
    		attrs.add(GoogleDoc);
    		
            
            PutAttributesRequest par = new PutAttributesRequest("LikedItems", score.id , attrs);

            try {
                sdbClient.putAttributes(par);
            } 
            catch(Exception exception) 
            {
         	   System.out.println("EXCEPTION = " + exception);
            }
    	
}

/**
 * Pages through all LikedItems, newest first, advancing likedtoken on every call; set likedtoken
 * to null to restart. The query has no user predicate, so items from every writer come back.
 * Returns a new list holding this page's items. If the request fails before the list is created it
 * returns null, and if it fails during the loop the partly filled list is returned.
 */
public List<LikedItems> getLikedItems()
{
	  	
  	
	  	List<LikedItems> scores = null;
	  	
	  	// dateCreated >= '0' both drops items without dateCreated and lets the query order by it.
	  	String query = "select * from LikedItems where dateCreated >= '0' order by dateCreated desc";
			try 
		  	{
			
	            // A consistent read, so items just written by addLikedItems or removed by
	            // deleteLikedItems are reflected.
	            final SelectRequest selectRequest = new SelectRequest(query).withConsistentRead(true);

	    
	            // A null token reads from the first page; otherwise reading continues where the
	            // previous call stopped.
	            selectRequest.setNextToken(likedtoken);
	            
	            // Send the request
	            final SelectResult response = sdbClient.select(selectRequest);
	            // get the next token before the returnedList processed
	            String returnnext = response.getNextToken();
	            likedtoken = returnnext;
	            
	            List<Item> items = response.getItems();
	            final int listsize = items.size();
	            // Sized to the page's item count, since exactly one LikedItems is added per item.
	            scores = new ArrayList<LikedItems>(listsize);
	            
	            for (Item item : items) {
	                
					String uuID = getStringValueForAttributeFromList("uuID", item.getAttributes());                				
					
					String VideoURL = getStringValueForAttributeFromList("VideoURL", item.getAttributes());                				
					String ListID = getStringValueForAttributeFromList("ListID", item.getAttributes());
                	// VideoID was stored padded, for example 0000000057, and parses back to 57; a
                	// value outside int range parses to 0.
                	int videoidAttribute = getIntValueForAttributeFromList("VideoID", item.getAttributes());

                	long dateAttribute = getLongValueForAttributeFromList("dateCreated", item.getAttributes());
	                
	            	
		        	 
	                scores.add(new LikedItems(uuID, videoidAttribute,VideoURL,dateAttribute,ListID));
	            }
	        } 
	  	
		  	catch (Exception e) {
	        	
	        } 
			

		  	
		  	return scores;
  	
}

/**
 * A DeleteAttributesRequest that names no attributes removes the whole item score.id from
 * LikedItems. A failure is reported with a fixed message that does not include the exception.
 */
public static void deleteLikedItems(LikedItems score)
{

        try {
        	
            sdbClient.deleteAttributes(new DeleteAttributesRequest("LikedItems", score.id));
            
        } catch (Exception e) {
        	System.out.println("..................XXXX exception when delete XXX");
        }
}


/**
 * Lists MovieTube users, 20 per page, most recent WatchTime first, as DataCells. newtoken true
 * starts from the first page; false continues from usertoken. Every call overwrites usertoken with
 * the response's next token. WatchTime > '0' matches only users whose WatchTime has been written
 * by watchingUserItems or setWatchTime, so a freshly added user is not listed until then.
 */
public static void getOnlineUser(ArrayList<DataCell> datamodel,long time,boolean newtoken)
{
	
	  	try 
	  	{
	  		Date date = new Date();
	  		
	  		// limit 20 sets the page size; order by WatchTime desc relies on the 32-digit padding
	  		// used when WatchTime is written.
	  		String thisquery = " select * from NewUserItems where UserType= 'MovieTube' and WatchTime > '0' order by WatchTime desc limit 20 ";
				// Create a SELECT request
             
	      	  	String thistoken;
	  			// Choosing the cursor here is what lets a refresh restart the list while scrolling
	  			// continues it.
	  			if(newtoken)
	      				thistoken = null;
	      			else
	      				thistoken = usertoken;
	  			
	  			
	  			
	  			System.out.println("..................get users query: " + thisquery);	  		
	  				 SelectRequest selectRequest = new SelectRequest(thisquery).withConsistentRead(false);
		         
	      			selectRequest.setNextToken(thistoken);
	      			// Send the request
	                     SelectResult response = sdbClient.select(selectRequest);
                     
	                     String returnnext = response.getNextToken();
                     
	                     	usertoken = returnnext;
                     
                     List<Item> items = response.getItems();
            		
                     
                     System.out.println("..................get users item num: " + items.size());
                     
                     for (Item item : items) 
            		{
            			// The item name is the UserID under which addUserItems and the other user
            			// writers store the user.
            			String uuid = item.getName();
            			String UserID = getStringValueForAttributeFromList("UserID", item.getAttributes());
	                	String UserIcon = getStringValueForAttributeFromList("UserIcon", item.getAttributes());
	                 	String UserAge = getStringValueForAttributeFromList("UserAge", item.getAttributes());
	                 	String UserName = getStringValueForAttributeFromList("UserName", item.getAttributes());
	                 	String UserSex = getStringValueForAttributeFromList("UserSex", item.getAttributes());
	                 	String UserStatus = getStringValueForAttributeFromList("UserStatus", item.getAttributes());
	                 	Long joinDate = getLongValueForAttributeFromList("WatchTime", item.getAttributes());

	                 
	                 	String watching = getStringValueForAttributeFromList("WatchMovie", item.getAttributes());
	                 	String WatchTitle = getStringValueForAttributeFromList("WatchTitle", item.getAttributes());
	                 	String CountryCode = getStringValueForAttributeFromList("CountryCode", item.getAttributes());

	                 	System.out.println("....................UserName: " + UserName);
	                 	System.out.println("....................UserIcon" + UserIcon);
	               
	                 	// Prefixes the country code in brackets followed by two spaces:
	                 	// CountryCode US and UserName x give "[US]  x".
	                 	UserName = "[" + CountryCode + "]  " + UserName;
	                 	
                 		UserStatus = UserStatus + "\n" + "I'm watching \n" + WatchTitle;
	                 	
                 		// WatchTime divided by 1000 and narrowed to int, as in the other readers.
                 		int timeseconds = (int) (joinDate/1000);
                 		 

                 		// Starts at 0 and stays 0 when UserIcon is missing or not a whole number,
                 		// because the parse failure is caught locally.
                 		int uicon=0;                            
                        try{
                    
                        	uicon=Integer.parseInt(UserIcon);
                        }
                        catch(Exception ex)
                        {
                      	
                 	   
                       }

                 		        	
            			// watching is the WatchMovie attribute, and the last argument joins sex
            			// and age with a slash, for example M/30.
            			DataCell dc = new DataCell(uicon,timeseconds,UserID,0,0,watching,UserName,uuid,UserStatus,UserSex + "/" + UserAge);
            			datamodel.add(dc);
            		
            		
            		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	}


/**
 * Records what a user is watching on the NewUserItems item score.UserID. WatchMovie takes
 * score.UserStatus, WatchTitle takes score.UserName, and WatchTime takes score.joinDate padded to
 * 32 digits. getOnlineUser reads these three back and sorts on WatchTime, so callers must put the
 * movie and title into those two score fields.
 */
public static void watchingUserItems(UserItems score)
{
	
		
		String padplayedtime = SimpleDBUtils.encodeZeroPadding(score.joinDate, 32);
		
		ReplaceableAttribute WatchMovie = new ReplaceableAttribute("WatchMovie", score.UserStatus ,Boolean.TRUE);
		ReplaceableAttribute WatchTime = new ReplaceableAttribute("WatchTime", padplayedtime,Boolean.TRUE);
		ReplaceableAttribute WatchTitle = new ReplaceableAttribute("WatchTitle", score.UserName,Boolean.TRUE);
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(3);
       attrs.add(WatchMovie);
       attrs.add(WatchTime);
       attrs.add(WatchTitle);
       
       
       PutAttributesRequest par = new PutAttributesRequest("NewUserItems", score.UserID ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}

/**
 * Replaces only WatchTime for the user. This moves them within getOnlineUser's order and, for a
 * user with no WatchTime yet, makes them match that query for the first time.
 */
public static void setWatchTime(String userid,long timestamp)
{
		
		String padtimestamp = SimpleDBUtils.encodeZeroPadding(timestamp, 32);		
		ReplaceableAttribute WatchTime = new ReplaceableAttribute("WatchTime", padtimestamp,Boolean.TRUE);
				
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(1);
       attrs.add(WatchTime);
             
       PutAttributesRequest par = new PutAttributesRequest("NewUserItems", userid ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}
/**
 * Replaces country, status, ISO country, ISO language and full id on the user's NewUserItems item.
 * The CountryCode written here is the value getOnlineUser shows in brackets before the name.
 * FullID takes the fullid argument, replacing the UserID that addUserItems stored there.
 */
public static void addUserCountry(String myid,String mycountry,String userstatus,String countrycode,String languagecode,String fullid)
{
	
		
		
		ReplaceableAttribute MyCountryCode = new ReplaceableAttribute("CountryCode", mycountry,Boolean.TRUE);
		ReplaceableAttribute UserStatus = new ReplaceableAttribute("UserStatus", userstatus,Boolean.TRUE);
		ReplaceableAttribute ISOCountry = new ReplaceableAttribute("ISOCountry", countrycode,Boolean.TRUE);
		ReplaceableAttribute ISOLanguage = new ReplaceableAttribute("ISOLanguage", languagecode,Boolean.TRUE);
		ReplaceableAttribute FullID = new ReplaceableAttribute("FullID", fullid,Boolean.TRUE);
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(5);
       
       attrs.add(MyCountryCode);
       attrs.add(UserStatus);
       attrs.add(ISOCountry);
       attrs.add(ISOLanguage);
       attrs.add(FullID);
       
       
       PutAttributesRequest par = new PutAttributesRequest("NewUserItems", myid ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}

/**
 * Creates or overwrites the user's profile item, named by UserID, with nine attributes. It tags
 * the item with UserType MovieTube, the value getOnlineUser filters on. No WatchTime is written,
 * so the user stays out of getOnlineUser until watchingUserItems or setWatchTime runs.
 */
public static void addUserItems(UserItems score)
{
    		
    		ReplaceableAttribute UserID = new ReplaceableAttribute("UserID", score.UserID, Boolean.TRUE);
    		ReplaceableAttribute UserIcon = new ReplaceableAttribute("UserIcon", score.UserIcon,Boolean.TRUE);

    		ReplaceableAttribute UserAge = new ReplaceableAttribute("UserAge", score.UserAge,Boolean.TRUE);
    		ReplaceableAttribute UserName = new ReplaceableAttribute("UserName", score.UserName,Boolean.TRUE);
    		ReplaceableAttribute UserSex = new ReplaceableAttribute("UserSex", score.UserSex,Boolean.TRUE);
    		ReplaceableAttribute UserStatus = new ReplaceableAttribute("UserStatus", score.UserStatus,Boolean.TRUE);
    		
    		ReplaceableAttribute CountryCode = new ReplaceableAttribute("CountryCode", score.UserCountry,Boolean.TRUE);
    		
    		
    		ReplaceableAttribute userType = new ReplaceableAttribute("UserType", "MovieTube" , Boolean.TRUE);
    		// FullID starts out equal to UserID; addUserCountry may later replace it with its own
    		// fullid argument.
    		ReplaceableAttribute FullID = new ReplaceableAttribute("FullID", score.UserID , Boolean.TRUE);
    		
    		
            List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(9);
            
            attrs.add(UserID);
    		attrs.add(UserIcon);
    		attrs.add(UserAge);
    		attrs.add(UserName);
    		attrs.add(UserSex);
    		attrs.add(UserStatus);
    		attrs.add(CountryCode);
    		
    		attrs.add(userType);
    		attrs.add(FullID);
            
            PutAttributesRequest par = new PutAttributesRequest("NewUserItems", score.UserID , attrs);

            try {
                sdbClient.putAttributes(par);
            } 
            catch(Exception exception) 
            {
         	   System.out.println("EXCEPTION = " + exception);
            }
    	
}

/**
 * Stores the time and id of the video last played by UserID. Each call replaces both values, so
 * only the latest play is kept; the time is padded to 32 digits.
 */
public static void playVideo(String UserID,Long timenow,String VideoID)
{
	
		
		String padplayedtime = SimpleDBUtils.encodeZeroPadding(timenow, 32);
		
		ReplaceableAttribute PlayTime = new ReplaceableAttribute("PlayTime", padplayedtime,Boolean.TRUE);
		ReplaceableAttribute PlayID = new ReplaceableAttribute("PlayID", VideoID,Boolean.TRUE);
		
		
       List<ReplaceableAttribute> attrs = new ArrayList<ReplaceableAttribute>(2);
       attrs.add(PlayTime);
       attrs.add(PlayID);
            
       
       PutAttributesRequest par = new PutAttributesRequest("NewUserItems", UserID ,attrs );

       try {
           sdbClient.putAttributes(par);
       } 
       catch(Exception exception) 
       {
    	   
    	   System.out.println("EXCEPTION = " + exception);
       }
	
}
	
	/**
	 * Creates the UserActivity domain that addUserActivity and setActivityType write to. There is
	 * no try block, so a failure throws to the caller.
	 */
	public void createHighScoresDomain() {


        CreateDomainRequest cdr = new CreateDomainRequest("UserActivity");
        sdbClient.createDomain(cdr);
       
    }
	
    /**
     * Deletes the whole PlayLists domain, which removes every playlist written by addPlayList for
     * every user, not just this one. There is no try block, so a failure throws to the caller.
     */
    public void clearHighScores() {
    	
    	 DeleteDomainRequest ddr = new DeleteDomainRequest("PlayLists");
    	 sdbClient.deleteDomain(ddr);
       
    }

	
	// SimpleDB escapes a single quote inside a quoted value by doubling it
	static String escapeValue(String value) {
		// A null value returns null, which the callers' string concatenation then puts into the
		// query as the four letters null.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Scans the list and returns the value of the first attribute with the given name. A
	 * multi-valued attribute therefore yields just one of its values. A missing attribute yields
	 * an empty string rather than null, so callers can call length, endsWith or trim on the result
	 * directly.
	 */
	static String getStringValueForAttributeFromList(String attributeName,List<Attribute> attributes) {
        for (Attribute attribute : attributes) 
        {
            final String name = attribute.getName();
            if (name.equals(attributeName)) 
            {
                final String value = attribute.getValue();
                return value;
            }
        }
        
        return "";
    }
	 
	 /**
	  * Returns 0 both for a missing attribute and for one whose value is not an int, for example
	  * abc or 3000000000. Padding parses normally, so 0000000042 gives 42. A failed parse ends the
	  * search at the first matching name instead of trying later values.
	  */
	 static int getIntValueForAttributeFromList(String attributeName,List<Attribute> attributes) {

       try {
           for (Attribute attribute : attributes) 
           {
               final String name = attribute.getName();
               if (name.equals(attributeName)) 
               {
                 return Integer.parseInt(attribute.getValue());
               }
           }
          
       } 
       catch (Exception e) {
       	
       } 
       
         
       return 0;
	}
	 
	/**
	 * Same scan as the int version but parses a long, so 32-digit padded timestamps such as those
	 * written by addUserActivity read back correctly. Missing or non-numeric values give 0.
	 */
	static long getLongValueForAttributeFromList(String attributeName,List<Attribute> attributes) {

	       try {
	           for (Attribute attribute : attributes) 
	           {
	        	   final String name = attribute.getName();
	               if (name.equals(attributeName)) 
	               {
	                   return Long.parseLong(attribute.getValue());
	               }
	           }
	          
	       } 
	       catch (Exception e) {
	       	
	       } 
	       
	         
	       return 0;
		}
 
    
    /**
     * Reads the first page of relatedquery and appends one DataCell per item, with no country or
     * rating filter. The cell carries the episode's sources and its Eposide and Part values, with
     * 0 and empty values filling the other slots.
     */
    public static void  getEpisodeItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(relatedquery).withConsistentRead(false);	    
            final SelectResult response = sdbClient.select(selectRequest);	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String PlayListID = getStringValueForAttributeFromList("PlayListID", item.getAttributes());
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				
    				Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
    				// addTime divided by 1000 and narrowed to int: 1400000000000 becomes
    				// 1400000000.
    				int timeseconds = (int) (date/1000);
		
    			
    				String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
    				String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
    				String DailyMotion = getStringValueForAttributeFromList("DailyMotion", item.getAttributes());
    				String MP4URL = getStringValueForAttributeFromList("MP4URL", item.getAttributes());
    				String Eposide = getStringValueForAttributeFromList("Eposide", item.getAttributes());
    				String Part = getStringValueForAttributeFromList("Part", item.getAttributes());

    				
    				// Fifteen-argument form: Part, Eposide, GoogleDoc, MP4URL and DailyMotion are
    				// passed at fixed positions, so reordering these arguments changes which field
    				// the display reads.
    				DataCell dc = new DataCell(0,timeseconds,"",0,0,""
    						,VideoYoutubeID,Part,Eposide,
    						GoogleDoc,0,MP4URL,0,DailyMotion,"" );
    		    	
    		    	
    		     	
    		    	datamodel.add(dc);
    				
    		    	pos ++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
  
  
    
    /**
     * Reads the first page of relatedquery and appends one unfiltered DataCell per item. The first
     * argument is the TomatoFresh attribute, which is held in LikedNum. videoArtist is passed in
     * the position where other readers pass Related, and videoPoster follows it.
     */
    public static void  getRelatedItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(relatedquery).withConsistentRead(false);	    
            final SelectResult response = sdbClient.select(selectRequest);
            	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                 	int timeseconds = (int) (date/1000);
                 	
       
                 	
                 	int LikedNum = getIntValueForAttributeFromList("TomatoFresh", item.getAttributes());
                 	
                 	
                   
                 	int VideoID = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	
                 	String IMDB = getStringValueForAttributeFromList("IMDB", item.getAttributes());
                          	
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	
                 	String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());

                 	
                    
                 	String Related = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());
                 	
    				
    				 DataCell dc = new DataCell(LikedNum,timeseconds,user,0,0 ,VideoYoutubeType,VideoYoutubeID,IMDB,VideoYoutubeTitle,GoogleDoc,VideoID,Genre,Resolution,Related,videoPoster);
    			         datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    
    /**
     * Pages moviequery with the shared movietoken and appends one unfiltered DataCell per item.
     * The mapping differs from the other movie readers. VideoID is parsed to an int and passed
     * twice. The Eposide value comes from UpdatedUntil. The second argument comes from the HD
     * attribute parsed as an int. addTime goes in unconverted as a long.
     */
    public static void  getAnimeItemsV1(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	// A null movietoken reads from the first page.
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            // Stored before the loop, so the cursor has already moved on even if building cells
            // fails part-way. It becomes null once the last page has been read, so the following
            // call starts over at the first page.
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				
    				String VideoID = item.getName();
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
       
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	             	
                 	int Year = getIntValueForAttributeFromList("Year", item.getAttributes());                 	   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	String Eposide = getStringValueForAttributeFromList("UpdatedUntil", item.getAttributes());                	
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	String videoArtist = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String ReleaseDate = getStringValueForAttributeFromList("ReleaseDate", item.getAttributes());
                	String videoRating = getStringValueForAttributeFromList("videoRating", item.getAttributes());
                 	int TomatoFresh = getIntValueForAttributeFromList("HD", item.getAttributes());                    	
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());         
                	String videoPlot = getStringValueForAttributeFromList("videoPlot", item.getAttributes());
        	    				 				
                	DataCell dc = new DataCell(MAL,TomatoFresh,videoPoster,date,Year,VideoYoutubeType,VideoYoutubeID,Eposide,VideoYoutubeTitle
	                						,videoRating,MAL,Genre,Resolution,videoPlot,ReleaseDate);
		    			
	                datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    /**
     * Same paging on moviequery and movietoken as getAnimeItemsV1, appending one unfiltered
     * DataCell per item. The fourth and fifth arguments here are ReleaseDate parsed as a long and
     * HD parsed as an int. videoArtist fills the tenth slot and the last string is empty.
     */
    public static void  getTVSeriesItemsV1(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				
    				String VideoID = item.getName();
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
       
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	// ReleaseDate is parsed as a number here; a value containing non-digits, such
                 	// as one with dashes, yields 0.
                 	Long releaseTime = getLongValueForAttributeFromList("ReleaseDate", item.getAttributes());
                 	
                 	int Year = getIntValueForAttributeFromList("Year", item.getAttributes());
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	String Eposide = getStringValueForAttributeFromList("UpdatedUntil", item.getAttributes());                	
                 	int Duration = getIntValueForAttributeFromList("HD", item.getAttributes());
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	String videoArtist = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String videoRating = getStringValueForAttributeFromList("videoRating", item.getAttributes());
                 	int TomatoFresh = getIntValueForAttributeFromList("TomatoFresh", item.getAttributes());                    	
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());         
                	String videoPlot = getStringValueForAttributeFromList("videoPlot", item.getAttributes());
        	    				 				
                	DataCell dc = new DataCell(MAL,TomatoFresh,videoPoster,releaseTime,Duration,VideoYoutubeType,VideoYoutubeID,Eposide,VideoYoutubeTitle
	                						,videoArtist,MAL,Genre,Resolution,videoPlot,"");
		    			
	                datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    /**
     * Same paging on moviequery and movietoken. It passes videoArtist where getAnimeItemsV1 passes
     * Eposide, 0 for the fifth argument, and ReleaseDate as a string in the last slot. Items are
     * not filtered.
     */
    public static void  getMovieItemsV2(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				
    				String VideoID = item.getName();
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
       
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	                 	
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	                 	               	
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	String videoArtist = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String ReleaseDate = getStringValueForAttributeFromList("ReleaseDate", item.getAttributes());
                	String videoRating = getStringValueForAttributeFromList("videoRating", item.getAttributes());
                 	int TomatoFresh = getIntValueForAttributeFromList("TomatoFresh", item.getAttributes());                    	
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());         
                	String videoPlot = getStringValueForAttributeFromList("videoPlot", item.getAttributes());
        	    				 				
                	DataCell dc = new DataCell(MAL,TomatoFresh,videoPoster,date,0,VideoYoutubeType,VideoYoutubeID,videoArtist,VideoYoutubeTitle
	                						,videoRating,MAL,Genre,Resolution,videoPlot,ReleaseDate);
		    			
	                datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    /**
     * Same paging on moviequery and movietoken. Here the ReleaseDate string goes in the sixth
     * argument, where most readers pass VideoYoutubeType, and Duration goes in the fifth. The
     * Genre text is extended with the rating. Items are not filtered.
     */
    public static void  getMovieItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				
    				String VideoID = item.getName();
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("MD5", item.getAttributes());
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                 	
                   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	
                 	String IMDB = getStringValueForAttributeFromList("IMDB", item.getAttributes());
                 	
                 	String HDTag = getStringValueForAttributeFromList("HD", item.getAttributes());
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	
                 	String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
                 	
                 	String Related = getStringValueForAttributeFromList("Related", item.getAttributes());
                 	
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());
                 	String ReleaseDate = getStringValueForAttributeFromList("ReleaseDate", item.getAttributes());
                	String videoRating = getStringValueForAttributeFromList("videoRating", item.getAttributes());
                 	int TomatoFresh = getIntValueForAttributeFromList("TomatoFresh", item.getAttributes());
                 	
                 	String videoArtist = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String videoPlot = getStringValueForAttributeFromList("videoPlot", item.getAttributes());
                    
                    // Appends the rating in brackets with two spaces before it: Action and PG give
                    // "Action  [ PG ]". Without a rating, Genre is left unchanged.
                    if(videoRating.length() > 0)
                    Genre = Genre + "  [ " + videoRating + " ]";
        	    				 				
        				DataCell dc = new DataCell(0,TomatoFresh,videoPoster,date,Duration,ReleaseDate,VideoYoutubeID,
        						IMDB,VideoYoutubeTitle,GoogleDoc,MAL,Genre,Resolution,videoArtist,videoPlot);
		    			
		    			datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    /**
     * Pages searchquery with searchtoken, the cursor shared with searchPlaylist,
     * searchGeneralVideo and searchMusicItems. Reset searchtoken to null when searchquery changes.
     * It appends one unfiltered DataCell per item, using addTime in seconds and the addUser value.
     */
    public static void  searchMovieItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(searchquery).withConsistentRead(false);
	    	selectRequest.setNextToken(searchtoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            // Null after the last page, so another call starts the search again at the first page.
            searchtoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	String MD5 = getStringValueForAttributeFromList("MD5", item.getAttributes());
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                 	         
                 	int timeseconds = (int) (date/1000);
                 	                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                 	
                   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	
                 	String IMDB = getStringValueForAttributeFromList("IMDB", item.getAttributes());
                 	
                 	String HDTag = getStringValueForAttributeFromList("HD", item.getAttributes());
                	int Resolution = getIntValueForAttributeFromList("Resolution", item.getAttributes());
                 	String Genre = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	
                 	String GoogleDoc = getStringValueForAttributeFromList("GoogleDoc", item.getAttributes());
                 	
                 	String Related = getStringValueForAttributeFromList("Related", item.getAttributes());
                 	
                 	String videoPoster = getStringValueForAttributeFromList("videoPoster", item.getAttributes());
                 	String ReleaseDate = getStringValueForAttributeFromList("ReleaseDate", item.getAttributes());
                	String videoRating = getStringValueForAttributeFromList("videoRating", item.getAttributes());
                 	int TomatoFresh = getIntValueForAttributeFromList("TomatoFresh", item.getAttributes());
                 	
                 	String videoArtist = getStringValueForAttributeFromList("videoArtist", item.getAttributes());
                 	String videoPlot = getStringValueForAttributeFromList("videoPlot", item.getAttributes());
        	    				 				
                	DataCell dc = new DataCell(0,timeseconds,user,LikedNum,Duration,VideoYoutubeType,VideoYoutubeID,IMDB,VideoYoutubeTitle,GoogleDoc,MAL,Genre,Resolution,Related,videoPoster);
                 
                	datamodel.add(dc);
    				
    				pos++;
    			
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    
    /**
     * Looks up VideoItems with one of three fixed VideoID values and the given VideoYoutubeID.
     * Always returns a three-element array in the order Picasa1080, Picasa720, Picasa360. Entries
     * stay empty when nothing matches, when an attribute is missing or when the request fails.
     * With several matches, the last item's values win.
     */
    public static String[] getPicasaURL(String YouTubeID) {
    	
    	String query = "select * from VideoItems where (VideoID = '0000000008400000' or VideoID = '0000000008500000' or  VideoID = '0000000008600000' ) and VideoYoutubeID = '" + escapeValue(YouTubeID) + "' ";
        String Picasa1080 = "";
        String Picasa720 = "";
        String Picasa360 = "";
        
        try
        {

             // Create a SELECT request
             final SelectRequest selectRequest = new SelectRequest(query).withConsistentRead(false);
     
             // Send the request
             final SelectResult response = sdbClient.select(selectRequest);
             
             List<Item> items = response.getItems();
     
     

             for (Item item : items) 
             {
            	  
            	  Picasa1080 = getStringValueForAttributeFromList("Picasa1080", item.getAttributes());
            	  Picasa720 = getStringValueForAttributeFromList("Picasa720", item.getAttributes());
                  Picasa360 = getStringValueForAttributeFromList("Picasa360", item.getAttributes());
                  
            	  
             }
        } 
        catch (Exception e) {
        	
        } 
        
          
    	// The order of this array fixes the meaning of each index for callers: 0 holds Picasa1080,
    	// 1 Picasa720 and 2 Picasa360.
    	String[] picasaurl = {Picasa1080,Picasa720,Picasa360};    	
        return picasaurl;
		
	}
    
    
    /**
     * Returns the Trailer_1 value of the VideoItems item with a fixed VideoID and the given IMDB
     * value. Returns an empty string when nothing matches or the request fails; with several
     * matches the last one wins.
     */
    public static String getTrailer(String imdb) {
        
        String thisquery = "select * from VideoItems where VideoID = '0000000000000001'  and IMDB = '" + escapeValue(imdb) + "' "; 
        
        System.out.println(".............query trailer: " + thisquery);
        
        String trailer = "";
        

        try
        {
            // Create a SELECT request
            final SelectRequest selectRequest = new SelectRequest(thisquery).withConsistentRead(false);
            
    		// Send the request
    		final SelectResult response = sdbClient.select(selectRequest);
    		
    		List<Item> items = response.getItems();
    		
    		for (Item item : items) 
    		{        	
    	    	    	
    	    	 trailer = getStringValueForAttributeFromList("Trailer_1", item.getAttributes());
    	    	    	    
    		}
        } 
        catch (Exception e) {
        	
        } 
        
      
        
        return trailer;
    	
    }
        
  
    
    /**
     * Pages moviequery with movietoken but reads attributes with different names: the title from
     * VideoTitle, the type slot from PlaylistID, the id from VideoID, and the view count from
     * ViewNum. The country rule uses VideoPermissionType and VideoPermissionCountry. The item's
     * own name is passed as the last argument.
     */
    public static void  getKnowledgeItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    				
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("PlaylistID", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
                 	
                 	String ItemName = item.getName();
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUserID", item.getAttributes());
                 	int timeseconds = (int) (date/1000);
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("ViewNum", item.getAttributes()); 	
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                    
                    String addUserName = getStringValueForAttributeFromList("addUserName", item.getAttributes());
                    String AllowDeny = getStringValueForAttributeFromList("VideoPermissionType", item.getAttributes());
                 	String Permission = getStringValueForAttributeFromList("VideoPermissionCountry", item.getAttributes());
                 	
                 	
                 	 // Same country rule as elsewhere, applied to VideoPermissionType as the allow
                 	 // or deny marker and VideoPermissionCountry as the country list.
                 	 if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
                     {                 			
                 
                 			pos ++;                 			    	 
                 			VideoYoutubeID = VideoYoutubeID.trim();
                 			
                 				
                 			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,addUserName,VideoYoutubeTitle,ItemName);
   		    	
                 			datamodel.add(dc);
                 			
                 		}  
                 		

                 		else
                 		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
                 		{                 			
                 
                 			// Deny branch: the item is kept only when the country code is absent
                 			// from VideoPermissionCountry.
                 			pos ++;                 			    	 
                 			VideoYoutubeID = VideoYoutubeID.trim();
                 			
                 				
                 			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,addUserName,VideoYoutubeTitle,ItemName);
                		 										
                     		datamodel.add(dc);
                 			
                 		}  
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
   
    /**
     * Pages searchquery with the shared searchtoken and appends one DataCell per item with no
     * country filter. LikedNum and PlayedNum fill the first two arguments, and the Thumbnail and
     * addTime values follow.
     */
    public static void  searchPlaylist(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(searchquery).withConsistentRead(false);
	    	selectRequest.setNextToken(searchtoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            searchtoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String Title = getStringValueForAttributeFromList("Title", item.getAttributes());
                 	String PlaylistID = getStringValueForAttributeFromList("PlaylistID", item.getAttributes());                 	
                 	String Thumbnail = getStringValueForAttributeFromList("Thumbnail", item.getAttributes());
                 	
                 	long addTime = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes()); 	
                 	
                 	DataCell dc = new DataCell(LikedNum,PlayedNum,Thumbnail,addTime,0,PlaylistID,Title,"","","");                    
                 	datamodel.add(dc);
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    

    /**
     * Pages searchquery with the shared searchtoken and appends one unfiltered DataCell per item.
     * Duration is passed as both the first and second argument, and addTime is passed as a long
     * without conversion.
     */
    public static void  searchGeneralVideo(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(searchquery).withConsistentRead(false);
	    	selectRequest.setNextToken(searchtoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            searchtoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String VideoTitle = getStringValueForAttributeFromList("VideoTitle", item.getAttributes());
                 	String PlaylistID = getStringValueForAttributeFromList("PlaylistID", item.getAttributes());                 	
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                 	
                 	long addTime = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
                 		
                 	DataCell dc = new DataCell(Duration,Duration,"",addTime,0 ,PlaylistID,VideoTitle,VideoID,"","");		    				 						             
                 	datamodel.add(dc);
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    /**
     * Same attribute names and country rule as getKnowledgeItems, but it runs relatedquery without
     * a token, so every call reads the same first page.
     */
    public static void  getRelatedKnowledgeItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(relatedquery).withConsistentRead(false);
            // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
	            
    			String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoTitle", item.getAttributes());
             	String VideoYoutubeType = getStringValueForAttributeFromList("PlaylistID", item.getAttributes());
             	
             	String VideoYoutubeID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
             	
             	String ItemName = item.getName();
             	
             	
             	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
             	String user = getStringValueForAttributeFromList("addUserID", item.getAttributes());
             	int timeseconds = (int) (date/1000);
             	
             	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
             	int PlayedNum = getIntValueForAttributeFromList("ViewNum", item.getAttributes()); 	
             	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                
                String addUserName = getStringValueForAttributeFromList("addUserName", item.getAttributes());
                String AllowDeny = getStringValueForAttributeFromList("VideoPermissionType", item.getAttributes());
             	String Permission = getStringValueForAttributeFromList("VideoPermissionCountry", item.getAttributes());
             	
             	
             	 // Allow branch of the country rule on VideoPermissionType and
             	 // VideoPermissionCountry; items that match neither branch are dropped.
             	 if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
                 {                 			
             
             			pos ++;                 			    	 
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
             			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,addUserName,VideoYoutubeTitle,ItemName);
		    	
             			datamodel.add(dc);
             			
             		}  
             		

             		else
             		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
             		{                 			
             
             			pos ++;                 			    	 
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
             			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,addUserName,VideoYoutubeTitle,ItemName);
            		 										
                		datamodel.add(dc);
             			
             		}  
    						
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	  		    	
  		
  }
    
    
    /**
     * Pages moviequery with movietoken and applies the country rule on AllowDeny and Permission.
     * The Color attribute fills the last argument and the Singer attribute fills the eighth.
     */
    public static void  getMusicItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            SelectRequest selectRequest = new SelectRequest(moviequery).withConsistentRead(false);
	    	selectRequest.setNextToken(movietoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);
            String returnnext = response.getNextToken();
            movietoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                 	int timeseconds = (int) (date/1000);
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
                 	String AgeRate = getStringValueForAttributeFromList("Color", item.getAttributes());
                 	String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
                 	String AddedInfo = getStringValueForAttributeFromList("Singer", item.getAttributes());
                 	                                                         	                              	
                 	// Country rule as described in getAdsItems; an allow item whose Permission
                 	// lacks the code is dropped.
                 	if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
                 	{                 			
             
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
                 		DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,AddedInfo,VideoYoutubeTitle,AgeRate);
		    	
             			datamodel.add(dc);
             			
             		}  
             		

             		else
             		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
             		{                 			
             
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
                 		DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,AddedInfo,VideoYoutubeTitle,AgeRate);
            		 										
                		datamodel.add(dc);
             			
             		} 
    						
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	  		    	
  		
  }
    
    /**
     * Same attribute mapping and country rule as getMusicItems, but it pages searchquery with the
     * shared searchtoken, so it advances the same cursor as the other search readers.
     */
    public static void  searchMusicItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(searchquery).withConsistentRead(false);
	    	selectRequest.setNextToken(searchtoken);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            searchtoken = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                 	int timeseconds = (int) (date/1000);
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
                 	String AgeRate = getStringValueForAttributeFromList("Color", item.getAttributes());
                 	String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
                 	String AddedInfo = getStringValueForAttributeFromList("Singer", item.getAttributes());
                 	                                                         	                              	
                 	if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
                 	{                 			
             
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
                 		DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,AddedInfo,VideoYoutubeTitle,AgeRate);
		    	
             			datamodel.add(dc);
             			
             		}  
             		

             		else
             		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
             		{                 			
             
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
                 		DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,PlayedNum,VideoYoutubeType,VideoYoutubeID,AddedInfo,VideoYoutubeTitle,AgeRate);
            		 										
                		datamodel.add(dc);
             			
             		} 
    						
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
	  		    	
  		
  }
    
    
    /**
     * Reads the first page of relatedquery and applies the country rule. The Duration attribute
     * fills both the first and fifth arguments, Color fills the eighth and Related goes in the
     * position named videoArtist. The remaining slots get empty strings and 0.
     */
    public static void getRelatedMusicItems(ArrayList<DataCell> datamodel)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(relatedquery).withConsistentRead(false);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	         
    		
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String VideoYoutubeTitle = getStringValueForAttributeFromList("VideoYoutubeTitle", item.getAttributes());
                 	String VideoYoutubeType = getStringValueForAttributeFromList("VideoYoutubeType", item.getAttributes());
                 	
                 	String VideoYoutubeID = getStringValueForAttributeFromList("VideoYoutubeID", item.getAttributes());
                 	
                 	
                 	Long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	String user = getStringValueForAttributeFromList("addUser", item.getAttributes());
                 	int timeseconds = (int) (date/1000);
                 	
                 	int LikedNum = getIntValueForAttributeFromList("LikedNum", item.getAttributes());
                 	int PlayedNum = getIntValueForAttributeFromList("PlayedNum", item.getAttributes());
                 	int Duration = getIntValueForAttributeFromList("Duration", item.getAttributes());
                   
                 	int MAL = getIntValueForAttributeFromList("VideoID", item.getAttributes());
                 	String Permission = getStringValueForAttributeFromList("Permission", item.getAttributes());
                 	String AgeRate = getStringValueForAttributeFromList("Genere", item.getAttributes());
                 	String AllowDeny = getStringValueForAttributeFromList("AllowDeny", item.getAttributes());
                 	String IMDB = getStringValueForAttributeFromList("HD", item.getAttributes());
                 	
                 	int ListLength = getIntValueForAttributeFromList("Duration", item.getAttributes());
                 	
                 	String GoogleDoc = getStringValueForAttributeFromList("Color", item.getAttributes());
                 	String videoArtist = getStringValueForAttributeFromList("Related", item.getAttributes());
                 	                                                         	                              	
                 	if(AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) >= 0 )
                 	{                 			
             
             			pos ++;                 			    	 
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
             			// Both branches build the same cell; only the country test that admits the
             			// item differs.
             			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,ListLength,VideoYoutubeType,VideoYoutubeID,GoogleDoc,VideoYoutubeTitle
                		
                		,"",MAL,"",0,videoArtist,"");

             			datamodel.add(dc);

             			
             			
             		}  
             		

             		else
             		if(!AllowDeny.endsWith("allow") && Permission.indexOf(Config.CountryCode) < 0 )
             		{                 			
             
             			pos ++;                 			    	 
             			VideoYoutubeID = VideoYoutubeID.trim();
             			
             				
             			DataCell dc = new DataCell(Duration,timeseconds,user,LikedNum,ListLength,VideoYoutubeType,VideoYoutubeID,GoogleDoc,VideoYoutubeTitle
    	                		
    	                		,"",MAL,"",0,videoArtist,"");

                 			datamodel.add(dc);
                			
             		} 
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
    
    
    /**
     * Pages watchedquery[videotype] with watchedtoken[videotype] and appends one UserActivity per
     * item, using the item name as its id. The types are paged separately, so calling with type 1
     * does not move type 0's cursor. Pass a value from 0 to 3; any other value raises inside the
     * try block and appends nothing.
     */
    public static void  getMyWatched(ArrayList<UserActivity> datamodel,int videotype)
    {

      	
	  	try 
	  	{
	      		
            int pos = datamodel.size();
             
            final SelectRequest selectRequest = new SelectRequest(watchedquery[videotype]).withConsistentRead(false);
	    	selectRequest.setNextToken(watchedtoken[videotype]);
	    // Send the request
            final SelectResult response = sdbClient.select(selectRequest);	            
            String returnnext = response.getNextToken();
            // Stored per type; it becomes null after that type's last page, so the next call for
            // that type starts over.
            watchedtoken[videotype] = returnnext;
            
	            
            List<Item> items = response.getItems();
            
    		for (Item item : items) 
    		{
    			
    				String ItemName = item.getName();
    			
    				String AndroidID = getStringValueForAttributeFromList("AndroidID", item.getAttributes());
    				String FacebookID = getStringValueForAttributeFromList("FacebookID", item.getAttributes());
    				String FacebookImg = getStringValueForAttributeFromList("FacebookImg", item.getAttributes());
    												
    				// ActivityType and VideoType were written with 16-digit padding and parse back
    				// to their plain values, for example 0000000000000002 gives 2.
    				int ActivityType = getIntValueForAttributeFromList("ActivityType", item.getAttributes());
    				int VideoType = getIntValueForAttributeFromList("VideoType", item.getAttributes());
    								
    				String VideoID = getStringValueForAttributeFromList("VideoID", item.getAttributes());
    				String VideoMD5 = getStringValueForAttributeFromList("VideoMD5", item.getAttributes());
    				String VideoTitle = getStringValueForAttributeFromList("VideoTitle", item.getAttributes());
                 	String VideoResouce = getStringValueForAttributeFromList("VideoResouce", item.getAttributes());
                 	String Comment = getStringValueForAttributeFromList("Comment", item.getAttributes());
                 	
                 	// addTime is kept as the full long here rather than being divided by 1000 as
                 	// in the DataCell readers.
                 	long date = getLongValueForAttributeFromList("addTime", item.getAttributes());
                 	
                 		
                    UserActivity ua = new UserActivity(AndroidID, FacebookID, FacebookImg, ActivityType, VideoID, VideoMD5,
            	    		VideoTitle, VideoType, VideoResouce, ItemName,date );
            	    	
            	    	datamodel.add(ua);
    				
    				pos ++;
    		
    		}
          } 
	  	
	  	catch (Exception e) {
        	
        } 
  		
  }
   
}
