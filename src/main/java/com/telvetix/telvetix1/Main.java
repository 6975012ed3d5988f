/*
 * Home screen that shows the points and follower count from the starting intent and wires its
 * buttons to other screens. The uid and points kept in fields are later forwarded to MorePoints.
 * Five menu buttons each open WebwindowNew with a fixed menuitem label, and the more button opens
 * MoreMenu. Nothing here finishes Main, so it stays beneath every screen it opens.
 */
package com.telvetix.telvetix1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The home screen the page bridges open after sign-in. The starting intent carries the
 * "passed_*" string extras that loadMain puts.
 */
public class Main extends Activity {

	/**
	 * Set once in onCreate and read again later by the points button's listener.
	 */
	String passed_uid;
	String passed_points;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// getExtras gives null when the intent carries no extras, and the next line then throws. A
		// single missing key only gives null, which the TextView shows as empty.
		Bundle extras = getIntent().getExtras();
		passed_uid = extras.getString("passed_uid");
		passed_points = extras.getString("passed_points");

		((TextView)findViewById(R.id.currentpoints)).setText(passed_points);
		((TextView)findViewById(R.id.followersTotal)).setText(extras.getString("passed_followers"));

		Button getpoints = findViewById(R.id.getpoints);
		getpoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are keyed uid and points here, not the passed_ names Main itself
				// reads.
				Intent detail = new Intent(getBaseContext(), MorePoints.class);
				detail.putExtra("uid", passed_uid);
				detail.putExtra("points", passed_points);
				startActivity(detail);
			}
		});

		openMenuItem(R.id.followers_feed, "followers_feed");
		openMenuItem(R.id.profile, "profile");
		openMenuItem(R.id.followers, "followers");
		openMenuItem(R.id.wallpapers, "Wallpapers");
		openMenuItem(R.id.apps, "AppLounge");

		Button more = findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), MoreMenu.class));
			}
		});
	}

	/** The button opens WebwindowNew with this "menuitem". */
	private void openMenuItem(int buttonId, final String menuitem) {
		// The id must exist in the main layout. Otherwise findViewById gives null and the next
		// line throws.
		Button button = findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(getBaseContext(), WebwindowNew.class);
				detail.putExtra("menuitem", menuitem);
				startActivity(detail);
			}
		});
	}
}
