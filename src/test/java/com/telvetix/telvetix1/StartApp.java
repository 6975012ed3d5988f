/*
 * Starts the launcher activity once and prints what it did: the screen class, any showing dialog's
 * message, the loaded page, the latest toast, the next started activity and whether the screen is
 * finishing. It makes no assertions.
 */
package com.telvetix.telvetix1;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		Webwindow screen = WebwindowTest.launch();
		// Runs the main looper until a URL has been loaded, since none is there right after setup.
		WebwindowTest.await(() -> shadowOf(WebwindowTest.web(screen)).getLastLoadedUrl() != null);

		System.out.println("started:  " + screen.getClass().getSimpleName());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("dialog:   " + shadowOf(dialog).getMessage());
		System.out.println("page:     " + shadowOf(WebwindowTest.web(screen)).getLastLoadedUrl());
		System.out.println("toast:    " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		// next is null when nothing was started, so it is checked before getComponent is called.
		System.out.println("opens:    " + (next == null ? null : next.getComponent()));
		System.out.println("closing:  " + screen.isFinishing());
	}
}
