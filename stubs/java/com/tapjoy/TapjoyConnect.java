// Stand-in for the offers SDK (an ad service, not rebuilt here): only the member the app calls.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static TapjoyConnect instance;

	public static TapjoyConnect getTapjoyConnectInstance(Context context) {
		if (instance == null) instance = new TapjoyConnect();
		return instance;
	}
}
