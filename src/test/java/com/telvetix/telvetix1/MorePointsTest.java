/*
 * Opens MorePoints with a uid and a points string and checks the lifetime text, the title drawable
 * and the points-to-next-level text. It then clicks the exchange and offers buttons. The last
 * tests call PointsCalculator directly at the edges of its bands and on its answer above the last
 * threshold.
 */
package com.telvetix.telvetix1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.everbadge.connect.AppExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The points screen, the app exchange and the offers, and the level rules. */
@RunWith(RobolectricTestRunner.class)
public class MorePointsTest {

	/**
	 * Points travel as a string, as Main forwards them.
	 */
	private static MorePoints open(String points) {
		Intent start = new Intent().putExtra("uid", "42").putExtra("points", points);
		return Robolectric.buildActivity(MorePoints.class, start).setup().get();
	}

	/**
	 * Reads which drawable resource the title ImageView was created from.
	 */
	private static int titleImage(MorePoints screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.title)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pointsScreenShowsLevelAndOpensExchangeAndOffers() {
		WebwindowTest.device();
		// The spaced text is shown as given, yet the level comes out as for 300. That falls in the
		// band after 250, whose top is 2500 (251 plus 2249), so the title is honored and 2500
		// minus 300 gives 2200.
		MorePoints screen = open(" 300 ");
		assertEquals(" 300 ", ((TextView) screen.findViewById(R.id.lifetimePoints)).getText().toString());
		assertEquals(R.drawable.title_honored, titleImage(screen));
		assertEquals("2200 more pts needed to level", ((TextView) screen.findViewById(R.id.nextlevel)).getText().toString());

		screen.findViewById(R.id.btnEverbadgeExchange).performClick();
		Intent exchange = shadowOf(screen).getNextStartedActivity();
		assertEquals(AppExchange.class.getName(), exchange.getComponent().getClassName());
		// The exchange intent is replayed into a real AppExchange to check that the loaded URL
		// carries the device ID that device() installed.
		AppExchange page = Robolectric.buildActivity(AppExchange.class, exchange).setup().get();
		assertEquals("http://www.app-service.example/android/android_apps_listing.php?udid=" + WebwindowTest.DEVICE_ID,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		screen.findViewById(R.id.btnSuperRewards).performClick();
		// A toast is all the offers button yields here.
		assertEquals("Offers are not available here.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void knightShowsTheGrandMasterImage() {
		// Two million points map to the grand master drawable.
		assertEquals(R.drawable.title_grand_master, titleImage(open("2000000")));
	}

	@Test
	public void bandEdges() {
		// pointsUntilLevel counts to the top of the band: 2 gives 248, so that band ends at 250,
		// where 0 remain. Past the highest band, getTitle gives an empty name, as for 5000000.
		assertEquals(1, PointsCalculator.pointsUntilLevel(1));
		assertEquals("title_newb", PointsCalculator.getTitle(1));
		assertEquals(248, PointsCalculator.pointsUntilLevel(2));
		assertEquals(0, PointsCalculator.pointsUntilLevel(250));
		assertEquals("title_friend", PointsCalculator.getTitle(250));
		assertEquals(2249, PointsCalculator.pointsUntilLevel(251));
		assertEquals("title_honored", PointsCalculator.getTitle(251));
		assertEquals(1, PointsCalculator.pointsUntilLevel(499999));
		assertEquals("title_hero", PointsCalculator.getTitle(1000000));
		assertEquals("title_knight", PointsCalculator.getTitle(1000001));
		assertEquals("", PointsCalculator.getTitle(5000000));
	}

	@Test
	public void aboveTheLastThresholdKeepsThePreviousAnswer() {
		// The order of these calls matters. 100 gives 150 (250 minus 100), and 600000, being past
		// every threshold, returns what the call before it left, which is 150.
		assertEquals(150, PointsCalculator.pointsUntilLevel(100));
		assertEquals(150, PointsCalculator.pointsUntilLevel(600000));
	}
}
