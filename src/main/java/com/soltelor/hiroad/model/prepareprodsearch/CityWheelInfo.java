/*
 * Describes one city entry for a picker wheel, parsed by Gson, and derives names for its image
 * from the cityImage path. getImageName caches its result, and getImgSdPath builds on that name.
 */
package com.soltelor.hiroad.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.hiroad.common.UrlUtils;

import java.io.Serializable;

public class CityWheelInfo implements Serializable {
    @Expose
    private String city;
    @Expose
    private String cityImage;
    @Expose
    private String cityName = "";
    private String imageName;

    public String getCity() {
        return this.city;
    }

    public String getCityImage() {
        return this.cityImage;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getDownloadFileName() {
        // Keeps the leading slash: "img/city.png" gives "/city", and an empty or null cityImage
        // gives "".
        return !TextUtils.isEmpty(cityImage) ? this.cityImage.substring(cityImage.lastIndexOf("/"), this.cityImage.lastIndexOf(".")) : "";
    }

    /**
     * Drops the slash: "img/city.png" gives "city". Once the name is cached, a later setCityImage
     * does not change it. cityImage must be non-null and contain a ".".
     */
    public String getImageName() {
        if(TextUtils.isEmpty(imageName)) {
            imageName = cityImage.substring(cityImage.lastIndexOf("/") + 1, this.cityImage.lastIndexOf("."));
        }
        return imageName;
    }

    public String getImgSdPath() {
        return UrlUtils.join("ZQT/WheelImg/", getImageName());
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return this.cityName;
    }
}
