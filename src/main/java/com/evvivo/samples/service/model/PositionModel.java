/*
 * Serializable record of one Wi-Fi reading at a named position: SSID, MAC, RSSI, floor, X, Y and
 * building, each kept as a public string.
 */
package com.evvivo.samples.service.model;

import java.io.Serializable;

public class PositionModel implements Serializable {


    public String PositionName;
    public String SSID;
    public String Mac;
    public String RSSI;
    public String Floor;
    public String X;
    public String Y;
    public String Build ;
}
