/*
 * A record mapped by its public field names, so renaming a field changes the stored key. Most
 * numbers are kept as text: ReqAmount and WidthDrawCnt default to 0, and ReqStatus starts as Wait.
 */
package com.beldatix.model;

/**
 * A cash-out request, stored under withDraws.
 */
public class RemoteWithDrawInfo {
    public String WithDrawID = "";
    public String userName = "";
    public String DisplayName = "";
    public String ReqAmount = "0";
    public String ReqDate = "";
    public String ReqIP = "";
    public String ExternIP = "";
    public String ReqStatus = "Wait";
    public String TransDate = "";
    public String PaymentAdd = "";
    public String DeviceName = "";
    public String DeviceStatus = "";
    public String Debugable = "";
    public String AppVersion = "";
    public String PackgeName = "";
    public String LastWidthDrawDate = "";
    public String WidthDrawCnt = "0";
    public String ClaimMonth = "";
    public int TotalAdsClick = 0;
    public int Free = 0;

    /**
     * The no-argument constructor lets the database library build the object when it reads one.
     */
    public RemoteWithDrawInfo() {
    }

    public RemoteWithDrawInfo(String userName) {
        this.userName = userName;
    }
}
