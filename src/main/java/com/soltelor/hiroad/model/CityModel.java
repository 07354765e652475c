package com.soltelor.hiroad.model;

/**
 * A city and its area code.
 */
public class CityModel {
    private final String cityName;
    private final String cityCode;

    public CityModel(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
