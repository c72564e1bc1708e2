// Stand-in for the Google Mobile Ads listener (no registry here serves the ads SDK).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
