// Stand-in for the StartApp SDK: any ad, as passed to the listeners. The stand-in network never
// fails, so there is never an error message (null).
package com.startapp.android.publish.adsCommon;

public class Ad {

    public String getErrorMessage() {
        return null;
    }
}
