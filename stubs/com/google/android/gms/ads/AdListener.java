// Stand-in for the ad SDK's listener: a() a banner loaded, b() a banner opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }
}
