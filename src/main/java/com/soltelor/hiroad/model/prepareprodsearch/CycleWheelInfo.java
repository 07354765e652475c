/*
 * Describes one cycle entry for a picker wheel, with day and dayName parsed by Gson. It derives
 * image names from the image path in the same way the city and route type entries do.
 */
package com.soltelor.hiroad.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.hiroad.common.UrlUtils;

import java.io.Serializable;

public class CycleWheelInfo implements Serializable {
    @Expose
    private String day;
    @Expose
    private String dayName = "";
    @Expose
    private String image;
    private String imageName;

    public String getDay() {
        return this.day;
    }

    public String getDayName() {
        return this.dayName;
    }

    /**
     * "img/d3.png" gives "/d3", with the slash kept; an empty or null image gives "".
     */
    public String getDownloadFileName() {
        return !TextUtils.isEmpty(image) ? this.image.substring(image.lastIndexOf("/"), this.image.lastIndexOf(".")) : "";
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Computed once from image without the slash, for example "d3". image must be non-null and
     * contain a ".", or substring throws.
     */
    public String getImageName() {
        if(TextUtils.isEmpty(imageName)) {
            imageName = image.substring(image.lastIndexOf("/") + 1, this.image.lastIndexOf("."));
        }
        return imageName;
    }

    public String getImgSdPath() {
        return UrlUtils.join("ZQT/WheelImg/", getImageName());
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
