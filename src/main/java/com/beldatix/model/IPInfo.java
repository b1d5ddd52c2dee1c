/*
 * A one-field record naming the device, empty by default.
 */
package com.beldatix.model;

/**
 * The device seen at an external IP, stored under IPInfo/<ip>/<key>.
 */
public class IPInfo {
    public String DeviceName = "";
}
