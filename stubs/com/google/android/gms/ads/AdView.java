// Stand-in for the ads SDK's banner view, which no registry here serves. It loads no ad, so its
// listener's onAdLoaded never fires and the app keeps its ad area hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * No ad is ever loaded, so the listener is not called.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
