// Stand-in for the ads SDK's AdListener (no ads SDK can be had here): only what ColorActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
