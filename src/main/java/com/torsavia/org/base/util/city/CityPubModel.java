/*
 * Serializable city record exposing code, name, state and index letter through getters; being
 * Serializable lets it be passed in Intent extras.
 */
package com.torsavia.org.base.util.city;

import java.io.Serializable;

/**
 * 城市
 */
public class CityPubModel implements Serializable {

    private String cityCode;
    private String cityName;
    /**
     * 城市状态，"0" 时选择结果码为 3
     */
    private String state;
    /**
     * 拼音首字母（大写），"@" 排在最前，"#" 排在最后
     */
    private String firstName;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getState() {
        return state;
    }

    public String getFirstName() {
        return firstName;
    }
}
