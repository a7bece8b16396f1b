// Stand-in for the ad SDK's interstitial (the ad service is not served here): it never loads,
// so isLoaded() is false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Fixed false here, unlike the SDK's after loading.
		return false;
	}

	public void show() {
	}
}
