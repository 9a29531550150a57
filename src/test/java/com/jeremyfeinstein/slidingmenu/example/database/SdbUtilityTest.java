/*
 * Checks SdbUtility, which keeps its results in static fields. getYouTubeVideoInfo parses an Atom
 * entry, served from a loopback file server, into those fields. parseTime formats an age given in
 * epoch seconds, and genre codes and names convert both ways. checkNetwork loads the rights file
 * named after the editor's password and sets flags from it. Each call overwrites the statics, so
 * the assertions read the fields right after the call that set them.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The editor utilities: the video feed it reads, its relative times, its genre and year codes, the editor's rights. */
public class SdbUtilityTest {

	@Test
	public void videoFeedTimesAndGenreCodes() throws Exception {
		// The entry carries two accessControl elements. The assertions show that only the
		// syndicate one's permission, "denied", reaches Moible.
		String feed = "<?xml version='1.0'?><entry xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:yt='http://gdata.youtube.com/schemas/2007'><media:group><media:title>Harbor Lights</media:title>"
				+ "<yt:videoid>abc123</yt:videoid><yt:duration seconds='5400'/></media:group>"
				+ "<media:restriction type='country' relationship='deny'>CN DE</media:restriction>"
				+ "<yt:accessControl action='comment' permission='allowed'/><yt:accessControl action='syndicate' permission='denied'/></entry>";
		HttpServer files = TestSupport.files(Collections.singletonMap("/feed", feed.getBytes(StandardCharsets.UTF_8)));
		try {
			SdbUtility.getYouTubeVideoInfo(TestSupport.url(files, "/feed"));
		} finally {
			// The server stops even if parsing throws. The parsed fields stay in statics, so they
			// are read after it stops.
			files.stop(0);
		}
		assertEquals("abc123", SdbUtility.VideoID);
		assertEquals("Harbor Lights", SdbUtility.Title);
		assertEquals("deny", SdbUtility.PermissionInfo);
		assertEquals("CN DE", SdbUtility.PermissionCountry);
		assertEquals("5400", SdbUtility.Duration);
		assertEquals("denied", SdbUtility.Moible);

		// parseTime takes epoch seconds, so milliseconds are divided by 1000.
		long now = System.currentTimeMillis() / 1000;
		// 90061 = 86400 + 3600 + 61, which shows as 1 day and 1 hour. The leftover minute and
		// second are dropped.
		assertEquals("1 Days 1 Hrs ago", SdbUtility.parseTime(now - 90061));
		// 7410 = 7200 + 180 + 30, which shows as 2 hours and 3 minutes. The 30 seconds are
		// dropped.
		assertEquals("2 Hrs 3 Mins ago", SdbUtility.parseTime(now - 7410));

		// Every code from 1 to 20 maps to a name that parses back to the same code.
		for (int code = 1; code <= 20; code++)
			assertEquals(code, SdbUtility.parseGenres(SdbUtility.getGenreName(code)));
		// getYearName(30) gives the current year minus 30.
		assertEquals(Year.now().getValue() - 30, SdbUtility.getYearName(30));
	}

	@Test
	public void editorRightsComeFromTheLatestPasswordOnly() throws Exception {
		Map<String, byte[]> rights = new HashMap<String, byte[]>();
		// Each password's file lists the editor's name and then the flags it grants, one per line.
		// The guest's file lacks OverWrite and PermissionKorean.
		rights.put("/EditorPermissionV2/chief.txt", "EditorName\nChief\nOverWrite\nPermissionKorean\nPermissionEnglish\n".getBytes(StandardCharsets.UTF_8));
		rights.put("/EditorPermissionV2/guest #2.txt", "EditorName\nGuest\nPermissionEnglish\n".getBytes(StandardCharsets.UTF_8));
		HttpServer files = TestSupport.files(rights);
		// The rights file's host is fixed in the code; the JVM's proxy setting sends the request to loopback instead.
		ProxySelector previous = TestSupport.proxyTo(files.getAddress());
		try {
			SdbUtility.password = "chief";
			assertTrue(SdbUtility.checkNetwork());
			assertTrue(SdbUtility.OverWrite && SdbUtility.PermissionKorean && SdbUtility.PermissionEnglish);
			SdbUtility.password = "guest #2";
			// The second check must clear the flags the chief's file set. Otherwise OverWrite and
			// PermissionKorean would still be true below.
			assertTrue(SdbUtility.checkNetwork());
			assertEquals("Guest", SdbUtility.EditorName);
			assertFalse(SdbUtility.OverWrite || SdbUtility.PermissionKorean);
			assertTrue(SdbUtility.PermissionEnglish);
		} finally {
			ProxySelector.setDefault(previous);
			files.stop(0);
		}
	}
}
