/*
 * Robolectric tests run MainActivity against a local HTTP server that serves PNGs built in memory
 * and a text file, and answers 404 for any other path. Each request first waits on the answer
 * latch, which starts open; a test can swap in a closed latch to hold every response until it
 * counts down. The await helper polls canGo, then drains the main looper, before sizes reads
 * thumbnail and original sizes from the adapter.
 */
package com.evtadex.sitegrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;

import com.evtadex.sitegrip.model.Image;
import com.evtadex.sitegrip.util.CreditManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private HashMap<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;
	/**
	 * A count of zero lets await return at once; the server thread reads this field at request
	 * time, so a test replaces it before starting the activity.
	 */
	private CountDownLatch answer = new CountDownLatch(0);
	
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which address reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				byte[] body = files.get(exchange.getRequestURI().getPath());
				// A length of -1 sends no body; for example, /gone.png is not in files, so it gets
				// 404.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}
	
	@After
	public void stopServer() {
		server.stop(0);
	}
	
	private String address(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}
	
	private String serve(String name, int width, int height) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An empty ARGB_8888 bitmap of the given size is compressed to PNG at quality 100, and its
		// key gets a leading slash to match request paths.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		files.put("/" + name, png.toByteArray());
		return address(name);
	}
	
	private static MainActivity start(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
	
	private static MainActivity await(MainActivity activity) throws InterruptedException {
		// Up to 500 sleeps of 20 ms, about ten seconds, before the assert fails.
		for (int i = 0; i < 500 && !activity.canGo; i++) Thread.sleep(20);
		assertTrue(activity.canGo);
		// Runs tasks queued on the main looper, so work posted there is done before the adapter is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
	
	private static String sizes(MainActivity activity) {
		String sizes = "";
		for (int i = 0; i < activity.imgAdapter.getCount(); i++) {
			Image image = (Image) activity.imgAdapter.getItem(i);
			// Each entry reads thumbnail/original, for example 512x512/600x900.
			sizes += size(image.getBmp()) + "/" + size(image.getOrgBmp()) + " ";
		}
		return sizes.trim();
	}
	
	private static String size(Bitmap bmp) {
		return bmp == null ? "none" : bmp.getWidth() + "x" + bmp.getHeight();
	}
	
	@Test
	public void sharedAddressesGetThumbnails() throws Exception {
		files.put("/note.txt", "not a picture".getBytes());
		// Mixes a space and a newline as separators; note.txt is served but is not a picture, and
		// gone.png is absent.
		MainActivity activity = await(start(serve("tall.png", 600, 900) + " " + serve("wide.png", 1500, 700)
				+ " " + serve("square.png", 1000, 1000) + "\n" + address("note.txt") + " " + address("gone.png")));
		// Each served picture, tall, wide or square, yields a 512x512 thumbnail while the original
		// keeps its size, and the two bad addresses end with no bitmaps.
		assertEquals("512x512/600x900 512x512/1500x700 512x512/1000x1000 none/none none/none", sizes(activity));
	}
	
	private static void back(MainActivity activity) {
		// Down then up, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	
	@Test
	public void backCancelsDownloadsThenLeaves() throws Exception {
		// A closed latch holds every response, so downloads are still pending when back is
		// pressed.
		answer = new CountDownLatch(1);
		String tall = serve("tall.png", 600, 900);
		MainActivity activity = start(tall + " " + tall + " " + tall);
		// canGo is false here, so this back cancels instead of finishing.
		back(activity);
		// Releasing the server only after the cancel lets the pending requests finish.
		answer.countDown();
		await(activity);
		assertEquals("Cancelled.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("none/none none/none none/none", sizes(activity));
		// After the cancel, canGo is true again, so this second back finishes the activity.
		back(activity);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void creditIsSavedAndReadBack() {
		// The first read returns the given default, 5; after saving 2.5, the same read returns
		// 2.5, with zero tolerance.
		assertEquals(5f, CreditManager.getCredit(RuntimeEnvironment.getApplication(), 5f), 0f);
		CreditManager.saveCredit(RuntimeEnvironment.getApplication(), 2.5f);
		assertEquals(2.5f, CreditManager.getCredit(RuntimeEnvironment.getApplication(), 5f), 0f);
	}
}
