// Stand-in for the offers SDK (an ad service, not rebuilt here): it has no offers to show.
package com.tapjoy.offers;

import android.app.Activity;
import android.widget.Toast;

public class TapjoyOffers {

	private static final TapjoyOffers instance = new TapjoyOffers();

	public static TapjoyOffers getTapjoyOffersInstance() {
		return instance;
	}

	public void showOffers(Activity activity) {
		// This stub only shows a toast, whereas the SDK's showOffers opens its offer wall.
		Toast.makeText(activity, "Offers are not available here.", Toast.LENGTH_LONG).show();
	}
}
