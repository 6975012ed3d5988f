package com.telvetix.telvetix1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does, under Robolectric with the backend stand-in up, and prints
 * what the screen does. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebwindowTest.device();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(first, launcher).setup().get();

		System.out.println("started:  " + first.getSimpleName());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("dialog:   " + shadowOf(dialog).getMessage());
		WebView web = (WebView) screen.findViewById(R.id.webview2);
		System.out.println("page:     " + shadowOf(web).getLastLoadedUrl());
		System.out.println("toast:    " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("opens:    " + (next == null ? null : next.getComponent()));
		System.out.println("closing:  " + screen.isFinishing());
	}
}
