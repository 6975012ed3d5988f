/*
 * Builds Main through Robolectric with the three extras it reads and checks that the points and
 * followers texts show them. It then clicks buttons and checks the intent each click starts.
 */
package com.telvetix.telvetix1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen Main, as loadMain opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void homeShowsPointsAndFollowersAndOpensEachScreen() {
		// passed_uid is never displayed, so it is seen only through the extras the points button
		// forwards.
		Intent start = new Intent().putExtra("passed_uid", "42").putExtra("passed_points", "300").putExtra("passed_followers", "12");
		Main main = Robolectric.buildActivity(Main.class, start).setup().get();
		assertEquals("300", ((TextView) main.findViewById(R.id.currentpoints)).getText().toString());
		assertEquals("12", ((TextView) main.findViewById(R.id.followersTotal)).getText().toString());

		main.findViewById(R.id.getpoints).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click is checked only
		// against its own start.
		Intent points = shadowOf(main).getNextStartedActivity();
		assertEquals(MorePoints.class.getName(), points.getComponent().getClassName());
		assertEquals("42", points.getStringExtra("uid"));
		assertEquals("300", points.getStringExtra("points"));

		main.findViewById(R.id.wallpapers).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebwindowNew.class.getName(), web.getComponent().getClassName());
		assertEquals("Wallpapers", web.getStringExtra("menuitem"));

		main.findViewById(R.id.more).performClick();
		// Only the target class is checked, since this button adds no extras.
		assertEquals(MoreMenu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
