// Stand-in for Google Mobile Ads (play-services-ads) written for this project (called members only).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
