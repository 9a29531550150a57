/*
 * Each test starts an empty SimpleDB server on a free port. It seeds domains either through
 * TestSupport.put or through AmazonDB's own write calls, then drives AmazonDB's static methods and
 * checks the lists they fill. AmazonDB keeps its queries and next-page tokens in static fields, so
 * each test sets the query and clears the token before fetching. Numbers are stored zero-padded
 * because SimpleDB compares values as strings. The Config statics set in start() choose the user,
 * the country and the content filters every call sees.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.simpledb.SimpleDBServer;

/** The database calls as the app makes them through AmazonDB, against the SimpleDB stand-in on a free port. */
public class AmazonDBTest {
	private SimpleDBServer server;

	@Before
	public void start() throws Exception {
		// Each test gets a new, empty server, and simpleDB re-points AmazonDB at that server's
		// port.
		server = TestSupport.simpleDB();
		// The Config fields are static and other tests change them; lookupsFindVideosTheirWay sets
		// HorrorSafe, for example. They are therefore reset before every test.
		Config.myid = "me";
		Config.CountryCode = "US";
		Config.MatureSafe = false;
		Config.HorrorSafe = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	static String pad(long n, int digits) {
		// encodeZeroPadding(42, 5) gives "00042". Comparing such strings gives numeric order for
		// non-negative values that fit in the given number of digits.
		return SimpleDBUtils.encodeZeroPadding(n, digits);
	}

	static <T> List<String> map(List<T> rows, Function<T, String> field) {
		// Keeps the rows' order, so assertions on the result also check sort order.
		List<String> out = new ArrayList<String>();
		for (T row : rows)
			out.add(field.apply(row));
		return out;
	}

	/** Sets a grid (or search) query with a null token as the screens do, then fetches a page of 2 and the next one. */
	static ArrayList<DataCell> pages(boolean search, String query, Consumer<ArrayList<DataCell>> fetch) {
		// A null token makes the next fetch start from the first page, whatever an earlier test
		// left behind.
		if (search) { AmazonDB.searchquery = query; AmazonDB.searchtoken = null; }
		else { AmazonDB.moviequery = query; AmazonDB.movietoken = null; }
		ArrayList<DataCell> rows = new ArrayList<DataCell>();
		// The fetch appends to rows. After two calls on three seeded items, rows holds 2 + 1 = 3
		// cells.
		fetch.accept(rows);
		assertEquals(2, rows.size());
		// A limit of 2 against 3 matching items must leave a token for the remaining item.
		assertNotNull("a next page remains", search ? AmazonDB.searchtoken : AmazonDB.movietoken);
		fetch.accept(rows);
		assertNull("no page after the last", search ? AmazonDB.searchtoken : AmazonDB.movietoken);
		return rows;
	}

	/** What SimpleDB holds under one item (for writes no call of the app reads back). */
	static Map<String, String> stored(String domain, String name) {
		Map<String, String> values = new HashMap<String, String>();
		// Reads through AmazonDB.sdbClient, so it sees the same server. It selects the whole
		// domain and filters by item name in Java. A domain that does not exist throws
		// NoSuchDomain.
		for (Item item : AmazonDB.sdbClient.select(new SelectRequest("select * from " + domain)).getItems())
			if (item.getName().equals(name))
				for (Attribute a : item.getAttributes())
					values.put(a.getName(), a.getValue());
		return values;
	}

	@Test
	public void cataloguePagesFollowTheToken() {
		// The sort attribute rises with i, so a descending query returns item 3, then 2, then 1.
		for (int i = 1; i <= 3; i++) {
			TestSupport.put(server, "VideoItems", "movie" + i, "VideoYoutubeTitle", "Movie " + i, "VideoYoutubeType", "English",
					"Score", pad(100 * i, 16), "Genere", "Drama", "videoRating", "PG");
			TestSupport.put(server, "MusicItems", "song" + i, "VideoYoutubeTitle", "Song " + i, "VideoYoutubeType", "English",
					"modifyTime", pad(i, 32), "AllowDeny", "allow", "Permission", "US,GB");
			TestSupport.put(server, "GeneralVideo", "talk" + i, "VideoTitle", "Talk " + i, "Rate", pad(i, 16),
					"VideoPermissionType", "deny", "VideoPermissionCountry", "CN");
		}
		// "Score >= '0'" names the sort attribute in a predicate, which SimpleDB needs before it
		// will order by Score.
		String movies = " select * from VideoItems where VideoYoutubeType like '%English%' and Score >= '0' order by Score desc limit 2";
		List<String> top = Arrays.asList("Movie 3", "Movie 2", "Movie 1");
		ArrayList<DataCell> grid = pages(false, movies, AmazonDB::getMovieItems);
		// Grid cells carry the title in likednum.
		assertEquals(top, map(grid, c -> c.likednum));
		// The genre text joins Genere and videoRating as "Drama  [ PG ]", with two spaces before
		// the bracket.
		assertEquals("Drama  [ PG ]", grid.get(0).genre);
		// One query string feeds four grid calls. pages() clears movietoken each time, so every
		// call starts at page one.
		assertEquals(top, map(pages(false, movies, AmazonDB::getMovieItemsV2), c -> c.likednum));
		assertEquals(top, map(pages(false, movies, AmazonDB::getTVSeriesItemsV1), c -> c.likednum));
		assertEquals(top, map(pages(false, movies, AmazonDB::getAnimeItemsV1), c -> c.likednum));
		assertEquals(Arrays.asList("Song 3", "Song 2", "Song 1"), map(pages(false, " select * from MusicItems where  VideoYoutubeType = 'English' "
				+ " and modifyTime >= '0' order by modifyTime desc limit 2", AmazonDB::getMusicItems), c -> c.likednum));
		ArrayList<DataCell> talks = pages(false, " select * from GeneralVideo where  Rate >= '0' order by Rate desc limit 2", AmazonDB::getKnowledgeItems);
		assertEquals(Arrays.asList("Talk 3", "Talk 2", "Talk 1"), map(talks, c -> c.likednum));
		// Knowledge rows carry the item name in commentnum.
		assertEquals("talk3", talks.get(0).commentnum);
	}

	@Test
	public void searchPagesFollowTheToken() {
		for (int i = 1; i <= 3; i++) {
			// All three items share one VideoID, so they match the VideoID clause.
			TestSupport.put(server, "VideoItems", "movie" + i, "VideoYoutubeTitle", "Night " + i, "VideoID", pad(8000000, 16),
					"Keywords", "night " + i, "Score", pad(i, 16));
			TestSupport.put(server, "MusicItems", "song" + i, "VideoYoutubeTitle", "Night song " + i, "Keywords", "night song",
					"LikedNum", pad(i, 10), "AllowDeny", "deny", "Permission", "");
			TestSupport.put(server, "GeneralVideo", "talk" + i, "VideoTitle", "Night talk " + i, "Keywords", "night talk", "addTime", pad(i, 32));
			// "LikedNum > '0'" is a strict string comparison, and pad(1, 10) is "0000000001", so
			// all three lists pass.
			TestSupport.put(server, "PlaylistMarket", "list" + i, "Title", "List " + i, "AdminName", "exampleadmin", "LikedNum", pad(i, 10));
		}
		// "day" matches the VideoID and has the highest score, 9, but fails the '%night%' clause,
		// so it is never returned.
		TestSupport.put(server, "VideoItems", "day", "VideoYoutubeTitle", "Day", "VideoID", pad(8000000, 16), "Keywords", "day", "Score", pad(9, 16));
		assertEquals(Arrays.asList("Night 3", "Night 2", "Night 1"), map(pages(true, " select * from VideoItems where  ( VideoID = '0000000008000000' ) "
				+ "and Keywords like '%night%' and Score >= '0' order by Score desc limit 2", AmazonDB::searchMovieItems), c -> c.likednum));
		assertEquals(Arrays.asList("Night song 3", "Night song 2", "Night song 1"), map(pages(true, " select * from MusicItems where Keywords like "
				+ "'%night%' and LikedNum >= '0' order by LikedNum desc limit 2", AmazonDB::searchMusicItems), c -> c.likednum));
		// General videos and playlists carry the title in videoinfo1, not in likednum.
		assertEquals(Arrays.asList("Night talk 3", "Night talk 2", "Night talk 1"), map(pages(true, " select * from GeneralVideo where "
				+ "Keywords like '%night%' and addTime >= '0' order by addTime desc limit 2", AmazonDB::searchGeneralVideo), c -> c.videoinfo1));
		assertEquals(Arrays.asList("List 3", "List 2", "List 1"), map(pages(true, " select * from PlaylistMarket where AdminName = "
				+ "'exampleadmin'  and LikedNum > '0' order by LikedNum desc limit 2", AmazonDB::searchPlaylist), c -> c.videoinfo1));
	}

	@Test
	public void relatedListsComeInOnePage() {
		for (int i = 1; i <= 2; i++) {
			TestSupport.put(server, "VideoItems", "movie" + i, "VideoYoutubeTitle", "Movie " + i, "VideoID", pad(8000000, 16),
					"videoArtist", "Ann Lee", "Score", pad(i, 16), "TomatoFresh", pad(80 + i, 16));
			// Episode numbers are padded by hand ("01", "02"), so sorting by Eposide as strings
			// gives episode order.
			TestSupport.put(server, "VideoItems", "ep" + i, "VideoYoutubeType", "PL1", "Eposide", "0" + i, "Part", "2", "MP4URL", "mp4-" + i);
			TestSupport.put(server, "MusicItems", "song" + i, "VideoYoutubeTitle", "Song " + i, "Keywords", "ann lee",
					"addTime", pad(i, 32), "AllowDeny", "allow", "Permission", "US");
			TestSupport.put(server, "GeneralVideo", "talk" + i, "VideoTitle", "Talk " + i, "PlaylistID", "P1", "Keywords", "ann lee",
					"addTime", pad(i, 32), "VideoPermissionType", "deny", "VideoPermissionCountry", "");
		}
		// The related calls fill rows in one fetch and take no token. rows is cleared between
		// calls because each call appends.
		ArrayList<DataCell> rows = new ArrayList<DataCell>();
		AmazonDB.relatedquery = " select * from VideoItems where (VideoID = '0000000008000000'  or VideoID = '0000000008100000' ) and "
				+ " ( videoArtist like '%Ann Lee%' or  Keywords like '%ann%' )  and Score >= '0' order by Score desc limit 10";
		AmazonDB.getRelatedItems(rows);
		assertEquals(Arrays.asList("Movie 2", "Movie 1"), map(rows, c -> c.likednum));
		// position comes from TomatoFresh: Movie 2 has pad(82, 16), which reads back as 82.
		assertEquals(82, rows.get(0).position);
		// related carries the videoArtist value.
		assertEquals("Ann Lee", rows.get(0).related);
		rows.clear();
		AmazonDB.relatedquery = " select * from VideoItems where VideoYoutubeType = 'PL1' and Eposide >= '0' order by Eposide limit 100";
		AmazonDB.getEpisodeItems(rows);
		assertEquals(Arrays.asList("01", "02"), map(rows, c -> c.likednum));
		// Episode rows carry MP4URL in genre.
		assertEquals("mp4-1", rows.get(0).genre);
		rows.clear();
		AmazonDB.relatedquery = " select * from MusicItems where Keywords like '%ann%'  and addTime >= '0' order by addTime desc limit 20 ";
		AmazonDB.getRelatedMusicItems(rows);
		assertEquals(Arrays.asList("Song 2", "Song 1"), map(rows, c -> c.likednum));
		rows.clear();
		AmazonDB.relatedquery = " select * from GeneralVideo where  (PlaylistID='P1' or PlaylistID='P2')   and  Keywords like '%ann%'  and "
				+ " addTime >= '0' order by addTime desc  limit 20 ";
		AmazonDB.getRelatedKnowledgeItems(rows);
		assertEquals(Arrays.asList("Talk 2", "Talk 1"), map(rows, c -> c.likednum));
	}

	@Test
	public void episodeSourcesAndCount() {
		// The "show" item has no Eposide and "other" belongs to PL2, so only ep1 and ep2 count,
		// giving 2.
		TestSupport.put(server, "VideoItems", "show", "VideoYoutubeType", "PL1", "VideoYoutubeTitle", "The show");
		// ep1 has Part0, Part1 and Part11 but no Part2 through Part10. Only Part0 and Part1 have a
		// SubPart. Of the numbered source attributes, GoogleDoc2 and DailyMotion12 are the extra
		// ones.
		TestSupport.put(server, "VideoItems", "ep1", "VideoYoutubeType", "PL1", "Eposide", "01", "Part0", "p0", "Part1", "p1",
				"Part11", "p11", "SubPart0", "s0", "SubPart1", "s1", "VideoYoutubeID", "yt1", "GoogleDoc", "gd1", "GoogleDoc2", "gd2",
				"DailyMotion", "dm1", "DailyMotion12", "dm12", "MP4URL", "mp1");
		TestSupport.put(server, "VideoItems", "ep2", "VideoYoutubeType", "PL1", "Eposide", "02", "Part0", "q0");
		TestSupport.put(server, "VideoItems", "other", "VideoYoutubeType", "PL2", "Eposide", "01", "Part0", "r0");
		assertEquals(2, AmazonDB.CountEpisodeNum("PL1"));
		AmazonDB.segmentquery = " select * from VideoItems where VideoYoutubeType = 'PL1' and Eposide = '01' ";
		ArrayList<String> urls = new ArrayList<String>(), subtitles = new ArrayList<String>();
		AmazonDB.DownloadEpisodeSegments(urls);
		// The segment list reaches Part11 even though Part2 to Part10 are missing.
		assertEquals(Arrays.asList("p0", "p1", "p11"), urls);
		urls.clear();
		AmazonDB.DownloadEpisodeSubtitles(urls, subtitles);
		// The subtitle call returns only parts that come paired with a SubPart, so p11 is left out
		// here.
		assertEquals(Arrays.asList("p0", "p1"), urls);
		assertEquals(Arrays.asList("s0", "s1"), subtitles);
		urls.clear();
		AmazonDB.DownloadEpisodeFull(urls);
		// The full-episode sources come in the order YouTube, GoogleDoc, DailyMotion, MP4, and
		// they skip GoogleDoc2 and DailyMotion12.
		assertEquals(Arrays.asList("yt1", "gd1", "dm1", "mp1"), urls);
		urls.clear();
		AmazonDB.DownloadUSDramaSources(urls);
		// The drama sources put MP4URL first and include GoogleDoc2 and DailyMotion12.
		assertEquals(Arrays.asList("mp1", "gd1", "gd2", "dm1", "dm12"), urls);
	}

	@Test
	public void watchHistoryAddListAndRemove() {
		for (int i = 1; i <= 3; i++)
			AmazonDB.addUserActivity(new UserActivity("me", "", "", 1, "vid" + i, "", "Video " + i, 8000000, "res", "", 1000L * i));
		// Added under another AndroidID, so the 'me' query never returns it.
		AmazonDB.addUserActivity(new UserActivity("other", "", "", 1, "vid4", "", "Not mine", 8000000, "res", "", 9000L));
		// watchedquery and watchedtoken are arrays indexed by list kind. Slot 1 is filled here,
		// and getMyWatched is passed the same index.
		AmazonDB.watchedquery[1] = " select * from UserActivity where ActivityType = '0000000000000001' and AndroidID = 'me'  and "
				+ " (VideoType = '0000000008000000' or VideoType = '0000000006200000') and addTime > '0' order by addTime desc limit 2";
		AmazonDB.watchedtoken[1] = null;
		ArrayList<UserActivity> watched = new ArrayList<UserActivity>();
		AmazonDB.getMyWatched(watched, 1);
		// Three matches with a limit of 2 leave a token for the third.
		assertNotNull(AmazonDB.watchedtoken[1]);
		AmazonDB.getMyWatched(watched, 1);
		assertNull(AmazonDB.watchedtoken[1]);
		assertEquals(Arrays.asList("Video 3", "Video 2", "Video 1"), map(watched, a -> a.VideoTitle));
		// VideoType and addTime are read back as numbers from their padded strings.
		assertEquals(8000000, watched.get(0).VideoType);
		assertEquals(3000L, watched.get(0).addTime);

		AmazonDB.setActivityType(watched.get(1).Comment, 3); // the list's delete passes the item name kept in Comment
		watched.clear();
		// The token was null after the last page, so this fetch starts over. The activity whose
		// type is now 3 no longer matches "ActivityType = '0000000000000001'".
		AmazonDB.getMyWatched(watched, 1);
		assertEquals(Arrays.asList("Video 3", "Video 1"), map(watched, a -> a.VideoTitle));
	}

	@Test
	public void playlistsAddListLikeAndUnlike() {
		// The second playlist is newer (2000), so getPlayListMy lists it before "Road trip".
		AmazonDB.addPlayList(new PlayList("me", "Me", 1000L, "Road trip", "icon1", 0, 0, 2));
		AmazonDB.addPlayList(new PlayList("me", "Me", 2000L, "Rainy day", "icon2", 1, 5, 3));
		AmazonDB.addPlayList(new PlayList("you", "You", 3000L, "Not mine", "icon3", 0, 0, 1));
		ArrayList<PlayList> mine = new ArrayList<PlayList>();
		AmazonDB.getPlayListMy(mine);
		assertEquals(Arrays.asList("Rainy day", "Road trip"), map(mine, p -> p.ListName));
		// ViewNum and VideoNum come back as 5 and 3 from the second playlist's constructor
		// arguments.
		assertEquals(5, mine.get(0).ViewNum);
		assertEquals(3, mine.get(0).VideoNum);

		// A playlist built fresh and one read back from getPlayListMy can both be liked. The liked
		// list holds both, with "Not mine" first.
		AmazonDB.likePlayList(new PlayList("you", "You", 3000L, "Not mine", "icon3", 0, 0, 1));
		AmazonDB.likePlayList(mine.get(1));
		ArrayList<PlayList> liked = new ArrayList<PlayList>();
		AmazonDB.getlikedPlayList(liked);
		assertEquals(Arrays.asList("Not mine", "Road trip"), map(liked, p -> p.ListName));
		// Unliking takes the object read from getlikedPlayList. Only that entry disappears from
		// the next listing.
		AmazonDB.deletelikedPlayList(liked.get(0));
		liked.clear();
		AmazonDB.getlikedPlayList(liked);
		assertEquals(Arrays.asList("Road trip"), map(liked, p -> p.ListName));
	}

	@Test
	public void likedItemsAddListAndDelete() {
		for (int i = 1; i <= 3; i++)
			AmazonDB.addLikedItems(new LikedItems("me", 8000000 + i, "http://video/" + i, 1000L * i, "list1"));
		AmazonDB.likedtoken = null;
		// getLikedItems is an instance method, but it reads the static likedtoken, which was
		// cleared just above.
		List<LikedItems> liked = new AmazonDB().getLikedItems();
		assertEquals(Arrays.asList("http://video/3", "http://video/2", "http://video/1"), map(liked, l -> l.VideoURL));
		assertEquals(8000003, liked.get(0).VideoID);
		AmazonDB.deleteLikedItems(liked.get(1));
		// The token is cleared again so the second listing starts from the beginning rather than
		// where the first left off.
		AmazonDB.likedtoken = null;
		assertEquals(Arrays.asList("http://video/3", "http://video/1"), map(new AmazonDB().getLikedItems(), l -> l.VideoURL));
	}

	@Test
	public void onlineUsersPageByLatestWatchTime() {
		// 21 users with one page of 20 leave exactly one user for the second call.
		for (int i = 1; i <= 21; i++) {
			AmazonDB.addUserItems(new UserItems("u" + i, "" + i, "20", "User " + i, "F", "Hi", "US"));
			// Watch times rise with i, so the newest, u21, comes first and u1 comes last at index
			// 20.
			AmazonDB.setWatchTime("u" + i, 1000L * i);
		}
		// This sets u21's country to GB, along with the greeting, language and FullID checked
		// below.
		AmazonDB.addUserCountry("u21", "GB", "Hello", "GB", "en", "u21-full");
		// watchingUserItems keeps the movie in UserStatus, its title in UserName and the time in joinDate
		AmazonDB.watchingUserItems(new UserItems("u21", "", "", "Harbor Lights", "", "movie01", 50000L));
		// playVideo records PlayTime 60000 and PlayID "movie01" on the user item. Only stored()
		// can see these.
		AmazonDB.playVideo("u21", 60000L, "movie01");
		ArrayList<DataCell> users = new ArrayList<DataCell>();
		// true starts a fresh listing. The later false call continues from usertoken and appends
		// to the same list.
		AmazonDB.getOnlineUser(users, 0, true);
		assertEquals(20, users.size());
		assertNotNull(AmazonDB.usertoken);
		DataCell first = users.get(0);
		assertEquals("[GB]  User 21", first.videoinfo1);
		assertEquals("Hello\nI'm watching \nHarbor Lights", first.likednum);
		assertEquals("movie01", first.userid);
		assertEquals(21, first.position);
		assertEquals(50, first.img);
		AmazonDB.getOnlineUser(users, 0, false);
		assertEquals("[US]  User 1", users.get(20).videoinfo1);
		// The token is null after the 21st user, so no page remains.
		assertNull(AmazonDB.usertoken);
		Map<String, String> u21 = stored("NewUserItems", "u21");
		assertEquals(pad(60000L, 32), u21.get("PlayTime"));
		assertEquals("movie01", u21.get("PlayID"));
		assertEquals("u21-full", u21.get("FullID"));
		assertEquals("en", u21.get("ISOLanguage"));
	}

	@Test
	public void videoStatsWriteOntoTheVideoItem() {
		// Item names are "VideoID_" plus the YouTube ID. The stats calls write onto these existing
		// items.
		TestSupport.put(server, "VideoItems", "VideoID_yt1", "VideoYoutubeID", "yt1", "addTime", pad(1, 32));
		TestSupport.put(server, "VideoItems", "VideoID_yt2", "VideoYoutubeID", "yt2", "addTime", pad(1, 32));
		// Playing writes PlayedNum 7, Trends 42, lastPlayedTime 9000 and the player's name. Liking
		// writes lastLikedTime 5000, the liker and the liker's display name.
		AmazonDB.playYoutubeItems(new YoutubeItems("yt1", "", "", 60, 0, 7, 42L, 0L, 9000L, "", "player"));
		AmazonDB.likeYoutubeItems(new YoutubeItems("yt1", "Ann", "", 60, 0, 7, 42L, 5000L, 0L, "liker", ""));
		YoutubeItems second = new YoutubeItems("yt2", "", "Deleted", 60, 0, 0, 0L, 0L, 8000L, "", "");
		// FakeDelete writes the Deleted attribute, and setAddedTime writes addTime 8000 onto yt2
		// only.
		AmazonDB.FakeDelete(second);
		AmazonDB.setAddedTime(second);
		Map<String, String> yt1 = stored("VideoItems", "VideoID_yt1"), yt2 = stored("VideoItems", "VideoID_yt2");
		assertEquals(pad(7, 16), yt1.get("PlayedNum"));
		assertEquals(pad(42L, 32), yt1.get("Trends"));
		assertEquals(pad(9000L, 32), yt1.get("lastPlayedTime"));
		assertEquals("player", yt1.get("lastPlayedUser"));
		assertEquals(pad(5000L, 32), yt1.get("lastLikedTime"));
		assertEquals("liker", yt1.get("lastLikedUser"));
		assertEquals("Ann", yt1.get("lastLikedUserName"));
		assertEquals("yt1", yt1.get("VideoYoutubeID"));
		assertEquals("Deleted", yt2.get("Deleted"));
		assertEquals(pad(8000L, 32), yt2.get("addTime"));
		// yt1's addTime keeps its seeded pad(1, 32), which shows that setAddedTime touched only
		// the item it was given.
		assertEquals(pad(1, 32), yt1.get("addTime"));
	}

	@Test
	public void adsListKeepsTheAdsAllowedInTheCountry() {
		// With CountryCode "US", ad1 passes by allowing US and ad3 passes by denying only CN. ad2
		// allows only GB and ad4 denies US, so both are dropped. The survivors come newest addTime
		// first: ad3 (3), then ad1 (1).
		TestSupport.put(server, "YouTubeAds", "ad1", "VideoYoutubeTitle", "Allowed here", "AdsOwer", "Shop", "VideoYoutubeID", " yt1 ",
				"TargetNum", "100", "Permission", "US,GB", "AllowDeny", "allow", "addTime", pad(1, 32));
		TestSupport.put(server, "YouTubeAds", "ad2", "VideoYoutubeTitle", "Allowed elsewhere", "Permission", "GB", "AllowDeny", "allow", "addTime", pad(2, 32));
		TestSupport.put(server, "YouTubeAds", "ad3", "VideoYoutubeTitle", "Denied elsewhere", "Permission", "CN", "AllowDeny", "deny", "addTime", pad(3, 32));
		TestSupport.put(server, "YouTubeAds", "ad4", "VideoYoutubeTitle", "Denied here", "Permission", "US", "AllowDeny", "deny", "addTime", pad(4, 32));
		ArrayList<DataCell> ads = new ArrayList<DataCell>();
		AmazonDB.getAdsItems(ads);
		assertEquals(Arrays.asList("Denied elsewhere", "Allowed here"), map(ads, c -> c.likednum));
		// The padded " yt1 " comes back trimmed as "yt1". The owner is in commentnum, and
		// TargetNum "100" is parsed to video1 100.
		assertEquals("yt1", ads.get(1).videoinfo1);
		assertEquals("Shop", ads.get(1).commentnum);
		assertEquals(100L, ads.get(1).video1);
	}

	@Test
	public void lookupsFindVideosTheirWay() {
		// "clip" and "gone" share YouTube ID yt1, but "gone" has type "Deleted", and only the
		// English clip is found.
		TestSupport.put(server, "VideoItems", "clip", "VideoYoutubeID", "yt1", "VideoID", pad(8400000, 16), "VideoYoutubeType", "English",
				"HD", "HD", "Picasa1080", "p1080", "Picasa720", "p720", "Picasa360", "p360");
		TestSupport.put(server, "VideoItems", "gone", "VideoYoutubeID", "yt1", "VideoID", pad(8000000, 16), "VideoYoutubeType", "Deleted");
		TestSupport.put(server, "VideoItems", "trailer", "VideoID", pad(1, 16), "IMDB", "tt01", "Trailer_1", "trailer-url");
		// Attributes shared by the three movies below. The private put joins them with each
		// movie's own pairs.
		String[] movie = { "VideoID", pad(8000000, 16), "Keywords", "night", "AllowDeny", "allow", "Permission", "US" };
		put("m1", movie, "VideoYoutubeTitle", "Night Train", "AddedInfo", "(1999)", "Genere", "Drama", "Score", pad(5, 16));
		put("m2", movie, "VideoYoutubeTitle", "Night Fright", "Genere", "Horror", "Score", pad(9, 16));
		put("m3", movie, "VideoYoutubeTitle", "Night Without", "HD", "WO", "Score", pad(7, 16));
		ArrayList<DataCell> found = new ArrayList<DataCell>();
		AmazonDB.findVideoItems(found, "yt1");
		assertEquals(Arrays.asList("English"), map(found, c -> c.userid));
		assertEquals("HD", found.get(0).imginfo);
		assertArrayEquals(new String[] { "p1080", "p720", "p360" }, AmazonDB.getPicasaURL("yt1"));
		// An ID with no item yields three empty strings, not null.
		assertArrayEquals(new String[] { "", "", "" }, AmazonDB.getPicasaURL("yt9"));
		assertEquals("trailer-url", AmazonDB.getTrailer("tt01"));
		// An IMDB ID with no item yields "" rather than null.
		assertEquals("", AmazonDB.getTrailer("tt02"));
		// With HorrorSafe set, "Night Fright" (Horror) drops out. "Night Without", with HD "WO",
		// is also left out. "Night Train" gets its AddedInfo appended after a space.
		Config.HorrorSafe = true;
		found.clear();
		AmazonDB.searchYoutubeItems(found, "night");
		assertEquals(Arrays.asList("Night Train (1999)"), map(found, c -> c.likednum));
	}

	private void put(String item, String[] common, String... more) {
		// copyOf grows the array with nulls, and arraycopy then fills those slots with the extra
		// pairs.
		String[] all = Arrays.copyOf(common, common.length + more.length);
		System.arraycopy(more, 0, all, common.length, more.length);
		TestSupport.put(server, "VideoItems", item, all);
	}

	@Test
	public void highScoresDomainCreateAndClear() {
		try {
			// A fresh server has no UserActivity domain yet, so a select fails with the server's
			// NoSuchDomain error code.
			AmazonDB.sdbClient.select(new SelectRequest("select * from UserActivity"));
			fail("no UserActivity domain yet");
		} catch (AmazonServiceException e) {
			assertEquals("NoSuchDomain", e.getErrorCode());
		}
		// After this call, UserActivity exists and is empty.
		new AmazonDB().createHighScoresDomain();
		assertTrue(AmazonDB.sdbClient.select(new SelectRequest("select * from UserActivity")).getItems().isEmpty());

		AmazonDB.addPlayList(new PlayList("me", "Me", 1000L, "Road trip", "icon1", 0, 0, 2));
		AmazonDB.addPlayList(new PlayList("me", "Me", 2000L, "Rainy day", "icon2", 0, 0, 3));
		// clearHighScores removes the PlayLists domain. getPlayListMy then rethrows NoSuchDomain
		// rather than returning an empty list.
		new AmazonDB().clearHighScores();
		try {
			AmazonDB.getPlayListMy(new ArrayList<PlayList>());
			fail("PlayLists is gone");
		} catch (AmazonServiceException e) {
			assertEquals("NoSuchDomain", e.getErrorCode());
		}
	}
}
