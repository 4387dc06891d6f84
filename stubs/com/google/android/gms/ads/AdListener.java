// Stand-in for the ad SDK's listener: onAdLoaded() a banner loaded, onAdOpened() a banner opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
