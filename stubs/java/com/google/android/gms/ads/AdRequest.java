// Stand-in for the AdMob SDK: an ad request. It carries nothing, because the stand-in network
// always has an ad and never goes on the network.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
