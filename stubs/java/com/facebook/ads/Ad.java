// Stand-in for the Facebook Audience Network SDK: any ad, as passed to the AdListener callbacks.
package com.facebook.ads;

public interface Ad {
}
