/*
 * Holds integer settings mapped by field name, and any field missing from the stored node keeps
 * Java's default of 0. toString prints only four of them, for logs.
 */
package com.beldatix.model;

/**
 * The app's settings, stored under the Settings node.
 */
public class GlobalSetting {
    public int TotalAdsPerDay;
    public int TotalAdsPerDayL2;
    public int TotalAdsPerDayL4;
    public int AmountPerClick;
    public int AmountPerClickL2;
    public int AmountPerClickL3;
    public int AmountPerClickL4;
    public int MinimumPay;
    public int TimerInternal;
    public int fee;
    public int BonusWhenReg;
    public int AdsType;

    @Override
    public String toString() {
        return String.format("TotalAdsPerDay=%d, AmountPerClick=%d, MinimumPay=%d, TimerInternal=%d", TotalAdsPerDay, AmountPerClick, MinimumPay, TimerInternal);
    }
}
