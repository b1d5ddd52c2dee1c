/*
 * A plain record mapped by its public fields; zeros and empty text remain wherever the stored data
 * lacks a field.
 */
package com.beldatix.model;

/**
 * The claims of one user on one day, stored under DayInfo/<key>/<date>.
 */
public class DayInfo {
    public int TotalClick = 0;
    public int Balance = 0;
    public int ClaimAmount = 0;
    public String DeviceID = "";
    public String ModelName = "";
    public String ClaimTime = "";

    @Override
    public String toString() {
        return String.format("TotalClick=%d, Balance=%d, ClaimTime=%s", TotalClick, Balance, ClaimTime);
    }
}
