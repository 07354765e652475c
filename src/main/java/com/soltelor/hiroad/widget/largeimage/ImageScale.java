package com.soltelor.hiroad.widget.largeimage;

/**
 * How BlockImageView shows its image: scale 1 fits the image to the view width, and the
 * translations are the view pixels that the scaled image is moved left and up.
 */
public class ImageScale {

    float scale;
    int translateX;
    int translateY;

    public ImageScale(float scale, int translateX, int translateY) {
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }
}
