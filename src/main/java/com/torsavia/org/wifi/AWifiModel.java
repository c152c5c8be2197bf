/*
 * Holds the five query values of a portal redirect URL and copies them into a string map. The URL
 * constructor parses them by position, and intMap puts them under their field names.
 */
package com.torsavia.org.wifi;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述：TODO wifi实体类
 */

public class AWifiModel implements Serializable {
    /**
     * 客户端地址
     */
    public String userip;
    /**
     * 终端地址
     */
    public String h3cacip;
    /**
     * apName
     */
    public String apName;
    /**
     * mac地址
     */
    public String mac;

    public AWifiModel() {
    }

    /**
     * 原生数据
     * 形如 portal.jhtml?userip=...&h3cacip=...&apName=...&mac=...&userurl=...
     */
    public String userurl;
    public String portal;

    public AWifiModel(String url) {
        // portal starts 12 characters after the match, so it keeps the '?'; strs starts 13 after,
        // just past it.
        portal = url.substring(url.indexOf("portal.jhtml?") + 12);
        String[] strs = url.substring(url.indexOf("portal.jhtml?") + 13).split("&");
        // Pairs are read by position, not by key, and only when there are exactly five; otherwise
        // all five fields stay null. A pair with nothing after '=' splits to one element, so [1]
        // throws ArrayIndexOutOfBoundsException.
        if (strs.length == 5) {
            userip = strs[0].split("=")[1];
            h3cacip = strs[1].split("=")[1];
            apName = strs[2].split("=")[1];
            mac = strs[3].split("=")[1];
            userurl = strs[4].split("=")[1];
        }
    }

    /**
     * 描述：TODO 将字段写入map
     *
     * @param map
     * @throws JSONException
     */
    public void intMap(Map<String, String> map) throws JSONException {
        // portal is not copied, and any field left unparsed goes in as a null value.
        map.put("userip",userip);
        map.put("h3cacip",h3cacip);
        map.put("apName",apName);
        map.put("mac",mac);
        map.put("userurl",userurl);
    }

    @Override
    public String toString() {
        return "AWifiModel{" +
                "userip='" + userip + '\'' +
                ", h3cacip='" + h3cacip + '\'' +
                ", apName='" + apName + '\'' +
                ", mac='" + mac + '\'' +
                ", userurl='" + userurl + '\'' +
                ", portal='" + portal + '\'' +
                '}';
    }
}
