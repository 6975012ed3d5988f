/*
 * Shows a web listing of apps tied to this device. It reads the telephony device ID, appends it as
 * the udid query of a fixed page, and loads that page with JavaScript on in the layout's WebView.
 */
package com.everbadge.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetix.telvetix1.R;

/**
 * The games & apps exchange page in a WebView, for this device.
 */
public class AppExchange extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everbadge_webview);

		// This read needs phone-state permission. A null ID is joined into the URL as the text
		// null.
		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String udid = mTelephonyMgr.getDeviceId();

		WebView web = findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
		// a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl("http://www.app-service.example/android/android_apps_listing.php?udid=" + udid);
	}
}
