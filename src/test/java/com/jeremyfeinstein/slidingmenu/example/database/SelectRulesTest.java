/*
 * Seeds four movies that differ in language, VideoID and score. It then runs WHERE clauses through
 * AmazonDB.getMovieItems, using the form that lists attributes, and checks sorting, paging, like,
 * not like and parenthesised or. It ends with two queries the server refuses: getMovieItems turns
 * its refusal into an empty page, and getPlayListMy rethrows its refusal.
 */
package com.jeremyfeinstein.slidingmenu.example.database;

import static com.jeremyfeinstein.slidingmenu.example.database.AmazonDBTest.map;
import static com.jeremyfeinstein.slidingmenu.example.database.AmazonDBTest.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.AmazonServiceException;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.simpledb.SimpleDBServer;

/** The select rules the screens' queries rest on, through AmazonDB's grid call, and a query SimpleDB refuses. */
public class SelectRulesTest {
	private SimpleDBServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.simpleDB();
		// Scores of 5, 40, 300 and 1000 have different digit counts. They order correctly only
		// because pad makes them all 16 digits.
		movie("a", "Harbor Lights", "English", 8000000, 300);
		movie("b", "The Harbor", "English,Korean", 8100000, 1000);
		movie("c", "Harbor Rain", "Korean", 8000000, 5);
		movie("d", "Harbor Days", "English", 6200000, 40);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void movie(String item, String title, String language, int videoId, int score) {
		TestSupport.put(server, "VideoItems", item, "VideoYoutubeTitle", title, "VideoYoutubeType", language,
				"VideoID", pad(videoId, 16), "Score", pad(score, 16));
	}

	/** One page of titles for a grid query (the attribute-list form some grids use), from a fresh token. */
	private static List<String> titles(String where) {
		// Only the title and language attributes are selected, and that is enough for
		// getMovieItems to fill likednum.
		AmazonDB.moviequery = " select VideoYoutubeTitle , VideoYoutubeType from VideoItems where " + where;
		AmazonDB.movietoken = null;
		ArrayList<DataCell> rows = new ArrayList<DataCell>();
		AmazonDB.getMovieItems(rows);
		return map(rows, c -> c.likednum);
	}

	@Test
	public void zeroPaddedNumbersSortAsStringsAcrossPages() {
		// pad(10, 16) is "0000000000000010", so b (1000), a (300) and d (40) pass and c (5) does
		// not. The limit of 2 leaves d for the next page.
		String where = " Score >= '" + pad(10, 16) + "' order by Score desc limit 2";
		assertEquals(Arrays.asList("The Harbor", "Harbor Lights"), titles(where));
		ArrayList<DataCell> next = new ArrayList<DataCell>();
		AmazonDB.getMovieItems(next);
		assertEquals(Arrays.asList("Harbor Days"), map(next, c -> c.likednum));
		assertNull(AmazonDB.movietoken);
	}

	@Test
	public void likeNotLikeAndOrInParentheses() {
		// There is no order by, and the rows are expected in the order start() put them. "The
		// Harbor" fails the 'Harbor%' prefix.
		assertEquals(Arrays.asList("Harbor Lights", "Harbor Rain", "Harbor Days"), titles(" VideoYoutubeTitle like 'Harbor%' "));
		// "English,Korean" contains English, so b matches '%English%'.
		assertEquals(Arrays.asList("Harbor Lights", "The Harbor", "Harbor Days"), titles(" VideoYoutubeType like '%English%' "));
		assertEquals(Arrays.asList("Harbor Rain"), titles(" VideoYoutubeType not like '%English%' "));
		// d's VideoID is neither listed value, and b fails the title prefix, so only a and c
		// remain.
		assertEquals(Arrays.asList("Harbor Lights", "Harbor Rain"), titles(" VideoYoutubeTitle like 'Harbor%' and "
				+ "( VideoID = '0000000008000000' or VideoID = '0000000008100000' ) "));
	}

	@Test
	public void refusedExpression() {
		// SimpleDB sorts only on an attribute that a predicate names: the grids add "Score >= '0'" for it
		assertTrue(titles(" VideoYoutubeType like '%English%' order by Score desc limit 40").isEmpty());
		assertNull(AmazonDB.movietoken);
		Config.myid = "it's"; // the calls that throw pass the refusal on
		try {
			AmazonDB.getPlayListMy(new ArrayList<PlayList>());
			fail("refused");
		} catch (AmazonServiceException e) {
			// The server reports the refused query with the error code InvalidQueryExpression.
			assertEquals("InvalidQueryExpression", e.getErrorCode());
		} finally {
			// myid is restored even when the assertion fails, so the apostrophe never leaks into
			// later queries in this class.
			Config.myid = "";
		}
	}
}
