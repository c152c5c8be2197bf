/*
 * Serializable Wi-Fi reading with MAC, SSID and RSSI kept as strings; toString prints all three
 * inside braces, and the three-argument constructor sets Mac, SSID and RSSI from its arguments in
 * that order.
 */
package com.evvivo.samples.service.model;

import java.io.Serializable;

public class WifiModel implements Serializable {

    public String Mac;
    public String SSID;
    public String RSSI;

    @Override
    public String toString() {
        return "WifiModel{" +
                "Mac='" + Mac + '\'' +
                ", SSID='" + SSID + '\'' +
                ", RSSI='" + RSSI + '\'' +
                '}';
    }

    public WifiModel() {
    }

    public WifiModel(String mac, String SSID, String RSSI) {
        this.Mac = mac;
        this.SSID = SSID;
        this.RSSI = RSSI;
    }
}
