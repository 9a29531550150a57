/*
 * Drives the app's two download services, the test download screen and the Messenger-bound service
 * under Robolectric, feeding them from loopback HTTP servers and checking saved files,
 * notifications and toasts. Each test starts the local SimpleDB server, and tearDown stops it
 * along with any file server the test set up. Downloads are watched through the shadow
 * NotificationManager. A service's notification is up once it starts and is cancelled when it
 * ends, so run and shown both wait until the notification for their id is gone. Files land in the
 * public Movies directory, and each is compared whole against the bytes body produced.
 */
package com.jeremyfeinstein.slidingmenu.example.detail;

import static com.jeremyfeinstein.slidingmenu.example.TestSupport.put;
import static com.jeremyfeinstein.slidingmenu.example.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.example.AndroidDownladActivity2;
import com.jeremyfeinstein.slidingmenu.example.AndroidDownloadActivity;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.DownloadService;
import com.jeremyfeinstein.slidingmenu.example.DownloadService2;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.movie.tubecc432.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubs.simpledb.SimpleDBServer;

/** The detail page's download button and the download services, the test download screen and the Messenger service. */
@RunWith(AppTestRunner.class)
public class DownloadsTest {
	private SimpleDBServer server;
	/**
	 * Set only by tests that serve files and null otherwise, which is why tearDown checks it
	 * before stopping it.
	 */
	private HttpServer files;
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Downloads are saved here, so every expected path below is built on this directory.
	 */
	private File movies;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.simpleDB();
		// Config fields are static and outlive a test in the same JVM. The counter is put back to
		// zero so the two-slot limit starts empty in each test.
		Config.DownloadingThreads = 0;
		movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
	}

	@After
	public void tearDown() {
		server.stop();
		if (files != null)
			files.stop(0);
	}

	/**
	 * Fills size bytes with i * seed cut to a byte, so values wrap every 256 steps: with seed 3,
	 * index 100 gives 300, stored as 44. Different seeds give the two episodes different contents,
	 * so a file saved under the other episode's name fails assertArrayEquals.
	 */
	private static byte[] body(int size, int seed) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (i * seed);
		return b;
	}

	/** Runs a started service as the system does and waits until its notification is cancelled. */
	private void run(Class<? extends Service> service, Intent started, int notification) {
		// The intent the click produced must name this service class. Otherwise the wrong
		// component would be built and run.
		assertEquals(service.getName(), started.getComponent().getClassName());
		// onStartCommand itself, as the system calls it: the main looper stays paused until the notification is seen
		Robolectric.buildService(service, started).create().get().onStartCommand(started, 0, 1);
		// The notification must already be up when onStartCommand returns. waitFor then polls
		// until it is cancelled, which the tests take as the end of the download.
		assertEquals("Downloading...", shadowOf(nm).getNotification(notification).tickerText.toString());
		waitFor(() -> shadowOf(nm).getNotification(notification) == null);
	}

	/**
	 * Runs each main-looper task in turn while notification id is shown, and gives each text it showed: the extra named
	 * (EXTRA_TEXT), or title and text (EXTRA_TITLE).
	 */
	private List<String> shown(int id, String extra) throws InterruptedException {
		List<String> shown = new ArrayList<String>();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// One deadline covers the whole loop, so a notification that is never cancelled fails the
		// test after 15 s instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		Notification note;
		while ((note = shadowOf(nm).getNotification(id)) != null) {
			CharSequence text = note.extras.getCharSequence(Notification.EXTRA_TEXT);
			// A text is recorded on every pass, before the next task runs, so the same text can
			// repeat. The last entry is what the notification showed just before it was cancelled.
			// With EXTRA_TITLE, title Harbor EP1 and text 100.0% ... become "Harbor EP1: 100.0%
			// ...".
			shown.add(extra.equals(Notification.EXTRA_TITLE) ? note.extras.getCharSequence(extra) + ": " + text : text.toString());
			assertTrue("not finished in 15 s", System.currentTimeMillis() < end);
			// Tasks run one at a time rather than idling the whole looper, so each notification
			// update is seen before the next one replaces it. An idle looper means nothing has
			// been posted yet, so the loop sleeps briefly.
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
		}
		return shown;
	}

	@Test
	public void downloadButtonFillsBothSlotsThenSaysTheMaximumIsReached() throws Exception {
		byte[] one = body(40000, 3), two = body(30000, 7);
		Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		bodies.put("/e1.mp4", one);
		bodies.put("/e2.mp4", two);
		files = TestSupport.files(bodies);
		// Both episodes belong to series S1 and point at the loopback file server, so the page
		// lists two rows with download buttons.
		put(server, "VideoItems", "S1-1", "VideoYoutubeType", "S1", "Eposide", "1", "MP4URL", TestSupport.url(files, "/e1.mp4"));
		put(server, "VideoItems", "S1-2", "VideoYoutubeType", "S1", "Eposide", "2", "MP4URL", TestSupport.url(files, "/e2.mp4"));

		VideoActivity page = VideoActivityTest.start(6200000, "S1", "A Long Series", "", "");
		ListView list = VideoActivityTest.rows(page, 2);

		list.getChildAt(0).findViewById(R.id.downloadbtn).performClick();
		Intent first = shadowOf(app).getNextStartedService();
		// The page shortens the series title: A Long Series becomes A Long Ser... EP1. The saved
		// file name below is that text with the spaces dropped.
		assertEquals("A Long Ser... EP1", first.getStringExtra("Title"));
		run(DownloadService.class, first, 1);
		assertArrayEquals(one, Files.readAllBytes(new File(movies, "ALongSer...EP1.mp4").toPath()));

		list.getChildAt(1).findViewById(R.id.downloadbtn).performClick();
		// The second click, with the first download already finished, must go to DownloadService2
		// under notification id 2, the second slot.
		run(DownloadService2.class, shadowOf(app).getNextStartedService(), 2);
		assertArrayEquals(two, Files.readAllBytes(new File(movies, "ALongSer...EP2.mp4").toPath()));

		// Both downloads have ended, yet a third click is expected to start no service and only
		// show the limit toast.
		list.getChildAt(0).findViewById(R.id.downloadbtn).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("Max 2 Downloading Videos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testDownloadScreenSavesItsFileWithProgressInTenthsOfAPercent() throws Exception {
		byte[] video = body(50000, 5);
		CountDownLatch serve = new CountDownLatch(1); // holds the reply until the screen is up
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The request latch here is a fresh one that nobody waits on. Only serve matters: it keeps
		// the reply from reaching the screen before setup has returned.
		files.createContext("/episode1.mp4", held(video, new CountDownLatch(1), serve));
		files.start();
		// The screen's URL is fixed in its code; the JVM's proxy setting sends every request to loopback, so
		// that host is never looked up or called.
		ProxySelector previous = TestSupport.proxyTo(files.getAddress());
		List<String> progress;
		try {
			Robolectric.buildActivity(AndroidDownloadActivity.class).setup();
			serve.countDown();
			// each main-looper task in turn, to see every progress text before the notification is cancelled
			progress = shown(1, Notification.EXTRA_TEXT);
		} finally {
			// Counted down again in case setup threw first, so the handler thread never stays
			// blocked. The proxy setting is global to the JVM and must be put back for later
			// tests.
			serve.countDown();
			ProxySelector.setDefault(previous);
		}
		assertEquals("100.0% complete", progress.get(progress.size() - 1));
		// The screen saves under its full URL taken as a relative path. java.io.File collapses the
		// double slash, hence http:/ in the expected path.
		assertArrayEquals(video, Files.readAllBytes(new File(movies, "http:/www.videohost.example/episode1.mp4").toPath()));
	}

	/** Counts down asked when the request comes, then serves the body once go opens. */
	private static HttpHandler held(byte[] body, CountDownLatch asked, CountDownLatch go) {
		return exchange -> {
			asked.countDown();
			try {
				go.await();
			} catch (InterruptedException e) {
				// An interrupt while waiting ends the handler without sending any reply.
				return;
			}
			// The declared length is the exact body size, so the client reads the whole file.
			// Closing the stream in try-with-resources ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		};
	}

	@Test
	public void aSecondStartLeavesTheRunningDownloadItsOwnTitleAndFile() throws Exception {
		byte[] one = body(40000, 3), two = body(30000, 7);
		CountDownLatch asked = new CountDownLatch(1), goOne = new CountDownLatch(1), goTwo = new CountDownLatch(1);
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// With no executor set, HttpServer runs handlers one at a time on its own thread. A pool
		// lets the second request wait at its own latch while the first is being served.
		files.setExecutor(Executors.newCachedThreadPool());
		files.createContext("/e1.mp4", held(one, asked, goOne));
		files.createContext("/e2.mp4", held(two, new CountDownLatch(1), goTwo));
		files.start();
		Intent first = new Intent(app, DownloadService2.class).putExtra("Title", "Harbor EP1").putExtra("URL", TestSupport.url(files, "/e1.mp4"));
		Intent second = new Intent(app, DownloadService2.class).putExtra("Title", "Harbor EP2").putExtra("URL", TestSupport.url(files, "/e2.mp4"));
		DownloadService2 service = Robolectric.buildService(DownloadService2.class, first).create().get();
		List<String> shown;
		try {
			service.onStartCommand(first, 0, 1);
			// Waiting until the first request reached the server ensures that download is in
			// flight before the second start arrives.
			asked.await();
			service.onStartCommand(second, 0, 2);
			goOne.countDown();
			// the first download runs to its end while the second waits for its reply
			shown = shown(2, Notification.EXTRA_TITLE);
		} finally {
			goOne.countDown();
			goTwo.countDown();
		}
		// The expected text, double space included, keeps the first intent's title and file, even
		// though the second start came while that download ran.
		assertEquals("Harbor EP1: 100.0% completed in  " + new File(movies, "HarborEP1.mp4"), shown.get(shown.size() - 1));
		assertArrayEquals(one, Files.readAllBytes(new File(movies, "HarborEP1.mp4").toPath()));
		// The second reply was released only in finally, so its file is polled until it reaches
		// full length before the bytes are compared.
		waitFor(() -> new File(movies, "HarborEP2.mp4").length() == two.length);
		assertArrayEquals(two, Files.readAllBytes(new File(movies, "HarborEP2.mp4").toPath()));
	}

	/** Answers once with the first 20000 of 50000 bytes, waits until they are in the file, then drops the connection. */
	private static ServerSocket cutOff(File partial) throws IOException {
		// Listens on a free loopback port with a backlog of one. The caller reads the port from
		// the returned socket and closes it.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = socket.accept()) {
				// A single read takes in the request; its content is not checked.
				s.getInputStream().read(new byte[8192]);
				OutputStream out = s.getOutputStream();
				// The headers promise 50000 bytes, but only 20000 zero bytes follow, so the client
				// sees the body end early.
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 50000\r\n\r\n".getBytes());
				out.write(new byte[20000]);
				out.flush();
				long end = System.currentTimeMillis() + 15000;
				// Waiting until the client has written 20000 bytes means a partial file exists
				// before the drop, so the test proves that file is deleted. After 15 s the
				// connection is dropped anyway.
				while (partial.length() < 20000 && System.currentTimeMillis() < end)
					Thread.sleep(10);
				// Linger on with a zero timeout makes close reset the connection instead of ending
				// it normally.
				s.setSoLinger(true, 0);
			} catch (Exception e) {
			}
		}).start();
		return socket;
	}

	@Test
	public void downloadsCutOffMidwaySayTheyFailedAndKeepNoPartialFile() throws Exception {
		File cut2 = new File(movies, "CutEP2.mp4"), cut1 = new File(movies, "CutEP1.mp4");
		try (ServerSocket drop = cutOff(cut2)) {
			// try-with-resources closes the listening socket only after the service's notification
			// is gone.
			run(DownloadService2.class, new Intent(app, DownloadService2.class).putExtra("Title", "Cut EP2")
					.putExtra("URL", "http://127.0.0.1:" + drop.getLocalPort() + "/e2.mp4"), 2);
		}
		assertEquals("Download Failed (Cut EP2)", ShadowToast.getTextOfLatestToast());
		assertFalse(cut2.exists());
		try (ServerSocket drop = cutOff(cut1)) {
			run(DownloadService.class, new Intent(app, DownloadService.class).putExtra("Title", "Cut EP1")
					.putExtra("URL", "http://127.0.0.1:" + drop.getLocalPort() + "/e1.mp4"), 1);
		}
		assertEquals("Download Failed (Cut EP1)", ShadowToast.getTextOfLatestToast());
		assertFalse(cut1.exists());

		// the test download screen's fixed URL, sent to loopback by the JVM's proxy setting as above
		File screen = new File(movies, "http:/www.videohost.example/episode1.mp4");
		// Saved here because proxyTo's return value is not kept in this test, so finally can still
		// restore the JVM-wide setting.
		ProxySelector previous = ProxySelector.getDefault();
		try (ServerSocket drop = cutOff(screen)) {
			TestSupport.proxyTo(drop.getLocalSocketAddress());
			Robolectric.buildActivity(AndroidDownloadActivity.class).setup();
			waitFor(() -> shadowOf(nm).getNotification(1) == null);
		} finally {
			ProxySelector.setDefault(previous);
		}
		// The screen's failure toast carries no title, unlike the two services' toasts.
		assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.exists());
	}

	@Test
	public void messengerServiceAnswersTheTestMessage() throws Exception {
		// The binder from onBind is wrapped in a client Messenger, the way a bound client would
		// use it.
		Messenger messenger = new Messenger(Robolectric.buildService(AndroidDownladActivity2.class).create().get().onBind(new Intent()));
		// A message with an unknown what must show no toast. Idling the main looper makes sure the
		// service's handler has run before the check.
		messenger.send(Message.obtain(null, 99));
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());
		messenger.send(Message.obtain(null, AndroidDownladActivity2.MESSAGE_TEST));
		ShadowLooper.idleMainLooper();
		assertEquals("received in service", ShadowToast.getTextOfLatestToast());
	}
}
