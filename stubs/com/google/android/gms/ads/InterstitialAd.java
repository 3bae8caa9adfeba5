// Stand-in for the ads SDK's interstitial ad (no ads SDK can be had here): no network and no ad
// content. loadAd tells the listener that the ad loaded; show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Calls back at once; the SDK waits for loading.
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void show() {
	}
}
