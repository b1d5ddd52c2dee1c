/*
 * A user record mapped by its public fields, with defaults for missing ones, plus a format check
 * on the payment address and a short toString.
 */
package com.beldatix.model;

import com.beldatix.claimfreelitecoin.AppLog;

/**
 * A user record, stored under users/<key> by its public fields.
 */
public class UserInfo {
    public String userName = "";
    public int Balance = 0;
    public int TotalBalance = 0;
    public int TotalAdsClick = 0;
    public int ReferalEarn = 0;
    public int WidthDrawCnt = 0;
    public long lastClaimTime = 0;
    public String lastActDate = "";
    public String PaymentAdd = "";
    public String CurrPrice = "100";
    public String Status = "OK";
    public String Upline = "None";
    public String LastWidthDrawDate = "None";
    public AppLog.AdsProvider currAds = AppLog.AdsProvider.Admob;

    //A Litecoin address: starts with L, M or 3 and has 26 to 35 base58 characters,
    //or is a bech32 address starting with ltc1.
    public boolean IsPaymentAddValid() {
        // Counting the first character, the base58 form is 26 to 35 characters long and the ltc1
        // form is 43 to 63; a null address is invalid.
        return PaymentAdd != null && (PaymentAdd.matches("[LM3][1-9A-HJ-NP-Za-km-z]{25,34}")
                || PaymentAdd.matches("ltc1[02-9ac-hj-np-z]{39,59}"));
    }

    @Override
    public String toString() {
        return String.format("%s: Balance=%d, TotalBalance=%d, Status=%s, Upline=%s", userName, Balance, TotalBalance, Status, Upline);
    }
}
