/*
 * Runs both image loaders against a real HTTP server on loopback, which answers every request with
 * the same red PNG and counts the requests. The AsyncTask executor is replaced so a download runs
 * as soon as it is executed, and load then idles the main looper so the posted result reaches the
 * ImageView. The shared loads walks one cache and one on-disk file through each case, so its steps
 * depend on each other. The hit counter tells which steps went to the network.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.yoga.utils.LruCacheImageViewLoader;
import com.fentalix.yoga.utils.LruCacheImageViewLoaderForActivity;
import com.fentalix.yoga.utils.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Both image loaders with their download tasks, against a 64x64 red PNG served on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private HttpServer server;
	private byte[] png;
	private String base;
	private Activity activity;
	private Bitmap def;

	@Before
	public void serve() throws IOException {
		// An 8x8 bitmap that is checked by identity (assertSame), so it can be told apart from any
		// decoded image.
		def = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				hits.incrementAndGet();
				// The exact body length is sent, so the response is not chunked.
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// the download runs when the task is executed; its result is posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		// A plain Activity supplies the context for the ImageViews and the argument the activity
		// loader needs.
		activity = Robolectric.buildActivity(Activity.class).create().get();
	}

	@After
	public void stop() {
		// Stopping with no delay frees the port before the next test starts its own server.
		server.stop(0);
	}

	private File file(String url) {
		// The file a download of url is expected to be saved to, so the test can compare, delete
		// or corrupt it.
		return new File(Environment.getExternalStorageDirectory(), "mobiyoga/mobiyoga image/" + StringUtil.encodeByMD5(url));
	}

	private ImageView load(boolean forActivity, String url, LruCache<String, Bitmap> cache) {
		ImageView v = new ImageView(activity);
		if (forActivity) {
			LruCacheImageViewLoaderForActivity.loadImage(activity, v, url, cache, def, 32, 32);
		} else {
			// An unattached Fragment is enough for the fragment loader here; both loaders get
			// target size 32x32.
			LruCacheImageViewLoader.loadImage(new Fragment(), v, url, cache, def, 32, 32);
		}
		// Delivers the result the download posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private static Bitmap shown(ImageView v) {
		// The cast assumes a bitmap was set; where nothing is expected, getDrawable is checked for
		// null instead.
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * No URL: the default. First load downloads once to the MD5-named file and shows it full size;
	 * then the file is decoded at w x h and cached; then the cache serves it; a file that does not
	 * decode is downloaded again; a path whose download has started is never fetched again.
	 */
	private void loads(boolean forActivity) throws IOException {
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
		// Null and empty URLs both give the default without a request, as the hit count of 0
		// shows.
		assertSame(def, shown(load(forActivity, null, cache)));
		assertSame(def, shown(load(forActivity, "", cache)));
		assertEquals(0, hits.get());

		String url = base + "a.png";
		Bitmap got = shown(load(forActivity, url, cache));
		// The first load fetches once, saves the exact bytes, shows the image at its full 64 px
		// and does not fill the cache.
		assertEquals(1, hits.get());
		assertArrayEquals(png, Files.readAllBytes(file(url).toPath()));
		assertEquals(64, got.getWidth());
		assertEquals(Color.RED, got.getPixel(10, 10));
		assertNull(cache.get(url));

		// The second load decodes the saved file at the 32 px target and caches that bitmap under
		// the url.
		got = shown(load(forActivity, url, cache));
		assertEquals(32, got.getWidth());
		assertEquals(Color.RED, got.getPixel(10, 10));
		assertSame(got, cache.get(url));
		// With the file gone, the cached bitmap is still served and no new request is made.
		assertTrue(file(url).delete());
		assertSame(got, shown(load(forActivity, url, cache)));
		assertEquals(1, hits.get());

		// A fresh cache with the file gone shows nothing and still makes no request, because this
		// url's download has already started.
		assertNull(load(forActivity, url, new LruCache<String, Bitmap>(10)).getDrawable());
		assertEquals(1, hits.get());

		// A file holding text that cannot decode sends the loader back to the network (hit 2), and
		// the file is rewritten with the PNG.
		String bad = base + "b.png";
		file(bad).getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file(bad));
		fos.write("not an image".getBytes());
		fos.close();
		got = shown(load(forActivity, bad, cache));
		assertEquals(2, hits.get());
		assertEquals(64, got.getWidth());
		assertArrayEquals(png, Files.readAllBytes(file(bad).toPath()));
	}

	@Test
	public void fragmentLoaderDownloadsOnceAndCaches() throws IOException {
		loads(false);
	}

	@Test
	public void activityLoaderDownloadsOnceAndCaches() throws IOException {
		loads(true);
	}
}
