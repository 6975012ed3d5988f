/*
 * Calls the JavaScript bridge that WebwindowNew registers as Android: save, set as wallpaper and
 * share, each with one image URL that is served and one that is not. The work behind each call
 * finishes later, so the tests poll with WebwindowTest.await for a file, toast, dialog or started
 * activity before asserting. Fetches and fromPage check that the fetch does not run on the main
 * thread.
 */
package com.telvetix.telvetix1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.InputStream;
import java.net.ResponseCache;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page bridge's media calls, with the image served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * IMAGE names a file the backend serves, and MISSING names one it does not.
	 */
	static final String IMAGE = "http://app-service.example/wallpapers/sample.png";
	static final String MISSING = "http://app-service.example/wallpapers/missing.png";

	private WebwindowNew screen;
	private WebwindowNew.JavaScriptInterface bridge;

	@Before
	public void setUp() {
		// Sets the permission and device ID before the screen is built, as the other suites do.
		WebwindowTest.device();
		// Latest Wallpapers is the menuitem, and the bridge is then taken from the screen's
		// WebView under the name Android.
		screen = WebwindowNewTest.open("Latest Wallpapers");
		bridge = (WebwindowNew.JavaScriptInterface) shadowOf(WebwindowNewTest.web(screen)).getJavascriptInterface("Android");
	}

	@Test
	public void saveToSDWritesTheImageInItsFolderOnly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The expected bytes are read from the served file itself, so the comparison below is
		// exact.
		byte[] image = Files.readAllBytes(Paths.get("stubs/backend/wallpapers/sample.png"));

		bridge.saveToSD(IMAGE, "sample.png");
		// The toast is asserted before any wait, so it appears during the call while the write
		// finishes later.
		assertEquals("Wallpaper saved as Everbadge/sample.png", ShadowToast.getTextOfLatestToast());
		// Waiting for the full length, not just for the file to exist, avoids reading a
		// half-written file.
		WebwindowTest.await(() -> {
			java.io.File f = Utils.ReadFileFromSD("Everbadge/sample.png");
			return f != null && f.length() == image.length;
		});
		try (InputStream in = Utils.ReadFromSD("Everbadge/sample.png")) {
			assertArrayEquals(image, in.readAllBytes());
		}

		// A name with ../ must not land outside the Everbadge folder. There is nothing to poll
		// for, so a fixed sleep gives any stray write time to appear.
		bridge.saveToSD(IMAGE, "../escaped.png");
		Thread.sleep(200);
		assertNull(Utils.ReadFileFromSD("escaped.png"));
		// ReadFromSD gives null for an absent file, which this assertion relies on.
		assertNull(Utils.ReadFromSD("Everbadge/missing.png"));
	}

	@Test
	public void setAsWallpaperScalesToTheDisplayHeight() throws Throwable {
		WebwindowTest.Fetches fetches = new WebwindowTest.Fetches();
		// Installed as the default ResponseCache, Fetches sees the thread of each URL fetch. It
		// answers none, so the fetch still goes out.
		ResponseCache.setDefault(fetches);
		try {
			// fromPage calls from a thread other than the main one, as WebView does. A fetch on
			// the main thread would therefore come from the bridge code itself.
			WebwindowTest.fromPage(() -> bridge.clickSetAsWallpaper(IMAGE));
			WebwindowTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			// Reset in finally so that later tests do not inherit the cache.
			ResponseCache.setDefault(null);
		}
		assertFalse(fetches.onMainThread);
		assertEquals("Wallpaper set, +10 POINTS", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
		int height = screen.getWindowManager().getDefaultDisplay().getHeight();
		// Both sides are compared with the display height the screen reports, so the test holds
		// for any display size Robolectric gives.
		assertEquals(height, wallpaper.getHeight());
		assertEquals(height * 2, wallpaper.getWidth());
	}

	@Test
	public void setAsWallpaperOfAnImageThatCantBeFetched() throws Exception {
		// This call comes straight from the test thread, unlike the call in the test above.
		bridge.clickSetAsWallpaper(MISSING);
		WebwindowTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to set due to the larger file size, please try again on a wifi connection.", ShadowToast.getTextOfLatestToast());
		// The failed fetch must leave the system wallpaper unset.
		assertNull(shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void shareImageOpensAChooserWithTheStoredImage() throws Exception {
		bridge.clickShareImage(IMAGE);
		// A one-slot array lets the lambda store what it found, since a lambda cannot assign a
		// local variable.
		Intent[] chooser = new Intent[1];
		WebwindowTest.await(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		assertEquals("Share this via...", chooser[0].getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(stored);
		// The stream's authority is the media store's, so the image is shared from storage rather
		// than by its web address.
		assertEquals("media", stored.getAuthority());
	}

	@Test
	public void shareOfAnImageThatCantBeFetchedOpensNothing() throws Exception {
		// A crash in background work goes to the default handler, not to this thread. This handler
		// records it and is restored in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crash = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			bridge.clickShareImage(MISSING);
			// The share call shows a progress dialog, which becomes the latest dialog.
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			WebwindowTest.await(() -> !dialog.isShowing());
			// The short sleep leaves time for a late crash or activity start to show after the
			// dialog closes.
			Thread.sleep(100);
			assertNull(crash[0]);
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
