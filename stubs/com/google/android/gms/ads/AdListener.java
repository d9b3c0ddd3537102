// Stand-in for the ads SDK's listener (see AdView): the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
