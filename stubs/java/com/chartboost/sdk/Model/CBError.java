// Stand-in for the Chartboost SDK: the error kinds passed to ChartboostDelegate. The stand-in
// network never fails, so neither enum has any value.
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    /**
     * No values here, unlike the SDK's enum.
     */
    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}
