// Stand-in for the Facebook Audience Network SDK: a load error. The stand-in network always has an
// ad, so it never reports one.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
