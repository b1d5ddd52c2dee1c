/*
 * A plain record mapped by its public fields, with zero and empty defaults; toString gives the
 * downline name, then its earning and balance.
 */
package com.beldatix.model;

/**
 * A downline of an upline, stored under RefferalInfo/<upline>/<downline>.
 */
public class RefferalInfo {
    public String DownLineName = "";
    public String RegDate = "";
    public int Earning = 0;
    public int Balance = 0;

    @Override
    public String toString() {
        return String.format("%s: Earning=%d, Balance=%d", DownLineName, Earning, Balance);
    }
}
