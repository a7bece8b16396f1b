// Stand-in for the ad SDK's AdListener (the ad service is not served here): no ad ever loads,
// so nothing calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
