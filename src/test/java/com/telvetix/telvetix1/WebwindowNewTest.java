/*
 * Builds WebwindowNew from an intent's menuitem, with url or username where needed, and checks
 * where each label leads: a page in the WebView, another screen, or the browser with the screen
 * finishing. It also drives the chrome client's title, the back key, the options menu and the
 * Android bridge. open and web are shared with MediaTest, and choose walks a list screen the way a
 * user would.
 */
package com.telvetix.telvetix1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menus, the web screen's routing, its menu and back key, and its page bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebwindowNewTest {

	@Before
	public void setUp() {
		// Sets the phone permission and device ID before each test, as the other suites do.
		WebwindowTest.device();
	}

	static WebwindowNew open(Intent intent) {
		// setup runs create through resume, so any routing done on creation has happened by the
		// time get returns.
		return Robolectric.buildActivity(WebwindowNew.class, intent).setup().get();
	}

	static WebwindowNew open(String menuitem) {
		return open(new Intent().putExtra("menuitem", menuitem));
	}

	/**
	 * Takes any Activity, so it serves WebwindowNew here and in MediaTest.
	 */
	static WebView web(Activity w) {
		return w.findViewById(R.id.webview);
	}

	/** Chooses the item with this label in a list screen and opens the web screen it starts. */
	private static WebwindowNew choose(Class<? extends MoreMenu> list, String label) {
		MoreMenu menu = Robolectric.buildActivity(list).setup().get();
		ListView items = menu.getListView();
		// This is a linear search by label. A label missing from the array runs past the end, and
		// the adapter then throws.
		int position = 0;
		while (!label.equals(items.getAdapter().getItem(position))) position++;
		// Passing the position as the id reaches onListItemClick as a tap would. The view may be
		// null because MoreMenu never reads it.
		items.performItemClick(null, position, position);
		assertTrue(menu.isFinishing());
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebwindowNew.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	@Test
	public void moreMenuLeaderboardLoadsTheLeaderboardUnderALoadingTitle() {
		WebwindowNew w = choose(MoreMenu.class, "Leaderboard");
		assertEquals("http://www.app-service.example/android/android_leaderboard.php", shadowOf(web(w)).getLastLoadedUrl());
		// Below 100 the progress sets the title to Loading..., and at 100 it returns to the app
		// name.
		shadowOf(web(w)).getWebChromeClient().onProgressChanged(web(w), 40);
		assertEquals("Loading...", w.getTitle().toString());
		shadowOf(web(w)).getWebChromeClient().onProgressChanged(web(w), 100);
		assertEquals(w.getString(R.string.app_name), w.getTitle().toString());
	}

	@Test
	public void categoryAndroidSearchesAndroidWallpapers() {
		// The Android label becomes is_Android in the query, while a plain label such as Nature is
		// used as it stands.
		WebwindowNew w = choose(CategoryList.class, "Android");
		assertEquals("http://www.app-service.example/android/android_search.php?game=is_Android", shadowOf(web(w)).getLastLoadedUrl());
		assertEquals("http://www.app-service.example/android/android_search.php?game=Nature", shadowOf(web(open("Nature"))).getLastLoadedUrl());
	}

	@Test
	public void routingOpensTheBrowserOrAScreenAndCloses() {
		// Blog leaves the app: a view intent goes to the browser and the screen finishes.
		WebwindowNew blog = open("Blog");
		Intent browser = shadowOf(blog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://blog.fansite.example", browser.getDataString());
		assertTrue(blog.isFinishing());

		WebwindowNew wallpapers = open("Wallpapers");
		assertEquals(CategoryList.class.getName(), shadowOf(wallpapers).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wallpapers.isFinishing());

		// Home starts nothing and only finishes, which returns to the screen beneath.
		assertTrue(open("Home").isFinishing());

		WebwindowNew link = open(new Intent().putExtra("menuitem", "genericLink").putExtra("url", "http://app-service.example/x.php"));
		assertEquals("http://app-service.example/x.php", shadowOf(web(link)).getLastLoadedUrl());
		// For a link to another host, shouldOverrideUrlLoading gives true, so the link is kept out
		// of this WebView.
		assertTrue(web(link).getWebViewClient().shouldOverrideUrlLoading(web(link), "http://elsewhere.example/"));
		WebwindowNew outside = open(new Intent().putExtra("menuitem", "genericLink").putExtra("url", "http://elsewhere.example/"));
		// A genericLink whose url is off-site goes to the browser without loading in the WebView.
		assertEquals("http://elsewhere.example/", shadowOf(outside).getNextStartedActivity().getDataString());
		assertTrue(outside.isFinishing());
		WebwindowNew avatar = open(new Intent().putExtra("menuitem", "avatarupload").putExtra("username", "ann"));
		// avatarupload puts the username into the un query.
		assertEquals("http://app-service.example/android_upload_finalize.php?un=ann", shadowOf(web(avatar)).getLastLoadedUrl());
	}

	@Test
	public void optionsMenuAndBackKey() {
		WebwindowNew w = open("Leaderboard");
		// With history reported, the back key steps back in the page instead of closing the
		// screen.
		shadowOf(web(w)).setCanGoBack(true);
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web(w)).getGoBackInvocations());

		// More options opens MoreMenu and finishes this screen, while Close only finishes.
		assertTrue(shadowOf(w).clickMenuItem(WebwindowNew.MENU_MORE_OPTIONS));
		assertEquals(MoreMenu.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());

		WebwindowNew other = open("Leaderboard");
		assertTrue(shadowOf(other).clickMenuItem(WebwindowNew.MENU_CLOSE));
		assertTrue(other.isFinishing());
	}

	@Test
	public void bridgeLoadHomeAndLoadApp() throws Throwable {
		WebwindowNew w = open("Leaderboard");
		WebwindowNew.JavaScriptInterface bridge = (WebwindowNew.JavaScriptInterface) shadowOf(web(w)).getJavascriptInterface("Android");
		// fromPage idles the main looper after the call, which is when a load posted by the bridge
		// runs.
		WebwindowTest.fromPage(bridge::loadHome);
		assertEquals("http://www.app-service.example/android/android_login_success.php", shadowOf(web(w)).getLastLoadedUrl());

		// Saves the uid under the package name in PREFS_READ, then opens the market page for that
		// package.
		bridge.loadApp("u77", "com.example.game");
		assertEquals("u77", w.getSharedPreferences(WebwindowNew.PREFS_READ, Context.MODE_PRIVATE).getString("com.example.game", null));
		Intent market = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.game", market.getDataString());
	}
}
