// Stand-in for the ad SDK's banner view (the ad service is not served here): a plain, empty View
// that never loads an ad, so its listener is never told of one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Empty here, whereas the SDK's version fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
