/*
 * Tests the launcher screen Webwindow. It checks the sign-in page keyed by device ID under a
 * loading dialog, error and link handling, the down page on a non-200 answer, the offline exit,
 * and two bridge calls. Its static helpers are used by the other suites too, so changing them
 * reaches every test. Work that runs off the main thread is met with await and fromPage, which
 * both idle the main looper.
 */
package com.telvetix.telvetix1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.CacheResponse;
import java.net.CacheRequest;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the sign-in hand-off; the backend stand-in serves stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class WebwindowTest {

	/**
	 * Expected URLs in several suites embed this value, so it must match what device() installs.
	 */
	static final String DEVICE_ID = "356938035643809";

	/** The device: READ_PHONE_STATE granted at install, as for an app that targets below 23. */
	static void device() {
		Application app = RuntimeEnvironment.getApplication();
		// The grant is made on the application's shadow, so every activity built afterwards sees
		// it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
	}

	@Before
	public void setUp() {
		device();
	}

	/** Starts the manifest's launcher activity, as the launcher does. */
	static Webwindow launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The intent carries the launcher action and category, as a tap on the home icon would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Webwindow.class, launcher).setup().get();
	}

	static WebView web(Webwindow w) {
		return w.findViewById(R.id.webview2);
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly, and the
		// assertion after it reports the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Idling runs the tasks that background work has posted to the main thread, which
			// would otherwise stay queued.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Calls the page bridge as WebView does, from a thread that is not the main one. */
	static void fromPage(Runnable call) throws Throwable {
		// A one-slot array carries any throwable out of the lambda so it can be rethrown on the
		// test thread.
		Throwable[] thrown = new Throwable[1];
		Thread page = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		page.start();
		// join comes before idling, so everything the call posted is already queued when the
		// looper runs.
		page.join();
		if (thrown[0] != null) throw thrown[0];
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sees each fetch before it goes out and notes one made on the main thread; answers none. */
	static class Fetches extends ResponseCache {
		volatile boolean onMainThread;

		public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
			// |= keeps the flag set once it is true. It is volatile because fetches run on threads
			// other than the test thread that reads it.
			onMainThread |= Looper.getMainLooper().isCurrentThread();
			// Subclasses override answer(). A null answer lets the request go to the network.
			return answer();
		}

		CacheResponse answer() {
			return null;
		}

		public CacheRequest put(URI uri, URLConnection conn) {
			// Returning null from put means nothing is ever stored.
			return null;
		}
	}

	@Test
	public void startLoadsTheSignInPageUnderALoadingDialog() throws Exception {
		Webwindow w = launch();
		await(() -> shadowOf(web(w)).getLastLoadedUrl() != null);
		assertEquals("http://app-service.example/android/index.php?udid=" + DEVICE_ID, shadowOf(web(w)).getLastLoadedUrl());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("loading...", shadowOf(dialog).getMessage());

		// The toast appends the error's description to a fixed sentence.
		web(w).getWebViewClient().onReceivedError(web(w), -2, "net::ERR_NAME_NOT_RESOLVED", "http://app-service.example/");
		assertEquals("Please verify you are connected to the web to continue. net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

		WebViewClient client = web(w).getWebViewClient();
		// The service's own page stays in the WebView (false), while another host is sent out in a
		// view intent (true).
		assertFalse(client.shouldOverrideUrlLoading(web(w), "http://www.app-service.example/android/android_wall.php"));
		assertTrue(client.shouldOverrideUrlLoading(web(w), "http://elsewhere.example/"));
		assertEquals("http://elsewhere.example/", shadowOf(w).getNextStartedActivity().getDataString());
	}

	@Test
	public void serverAnsweringOtherThan200LoadsTheDownPage() throws Exception {
		// Answers every fetch from the cache with a 404, so no request leaves the host.
		Fetches fetches = new Fetches() {
			CacheResponse answer() {
				return new CacheResponse() {
					public Map<String, List<String>> getHeaders() {
						Map<String, List<String>> answer = new HashMap<>();
						// URLConnection keeps the status line under the null header key.
						answer.put(null, Collections.singletonList("HTTP/1.1 404 Not Found"));
						return answer;
					}
					public InputStream getBody() {
						// Only the status matters here, so the body is left empty.
						return new ByteArrayInputStream(new byte[0]);
					}
				};
			}
		};
		ResponseCache.setDefault(fetches);
		try {
			Webwindow w = launch();
			await(() -> shadowOf(web(w)).getLastLoadedUrl() != null);
			assertEquals("file:///android_asset/down.html", shadowOf(web(w)).getLastLoadedUrl());
			// The status check happens off the main thread.
			assertFalse(fetches.onMainThread);
			// Opening the asset shows that down.html is packaged; open throws if it is missing.
			w.getAssets().open("down.html").close();
		} finally {
			ResponseCache.setDefault(null);
		}
	}

	@Test
	public void offlineWarnsAndCloses() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network counts as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Webwindow w = launch();
		assertEquals("An internet connection is needed to use the Everbadge app.", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		// The screen finishes before any page is loaded.
		assertNull(shadowOf(web(w)).getLastLoadedUrl());
	}

	@Test
	public void bridgeLoadMainOpensHomeWithTheUserAndCloses() {
		Webwindow w = launch();
		Webwindow.JavaScriptInterface bridge = (Webwindow.JavaScriptInterface) shadowOf(web(w)).getJavascriptInterface("Android");
		// The arguments fill username, uid, points, shots and followers in that order. Main reads
		// only uid, points and followers.
		bridge.loadMain("ann", "42", "300", "7", "12");

		Intent main = shadowOf(w).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals("ann", main.getStringExtra("passed_username"));
		assertEquals("42", main.getStringExtra("passed_uid"));
		assertEquals("300", main.getStringExtra("passed_points"));
		assertEquals("7", main.getStringExtra("passed_shots"));
		assertEquals("12", main.getStringExtra("passed_followers"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void genericProgressShowsLoadingUntilTheNextPageFinishes() throws Throwable {
		Webwindow w = launch();
		Webwindow.JavaScriptInterface bridge = (Webwindow.JavaScriptInterface) shadowOf(web(w)).getJavascriptInterface("Android");
		// The call comes from a page thread, and the dialog appears once fromPage idles the main
		// looper.
		fromPage(bridge::genericProgress);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The next page to finish dismisses the dialog.
		web(w).getWebViewClient().onPageFinished(web(w), "http://app-service.example/android/next.php");
		assertFalse(dialog.isShowing());
	}
}
