/*
 * Adapts the three wheel info types to the WheelItem picker item. It loads a square bitmap, sized
 * from height, for whichever info type extraInfo holds, and reports width, height and a scale
 * derived from that bitmap. Any other extraInfo gives no bitmap, and the image sizes then fall
 * back to 200.
 */
package com.soltelor.hiroad.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;

public class WheelDataModel extends WheelItem {
    private int height;
    private int width;

    /**
     * The target side is 80% of height, cast down to an int: height 100 asks AppDataStore for an
     * 80 by 80 bitmap, using the info's path and image name.
     */
    @Override
    public Bitmap getBitmap(Context context){
        if(extraInfo instanceof CityWheelInfo){
            return AppDataStore.getInstance().getScaledBitmap(context, ((CityWheelInfo) extraInfo).getImgSdPath(), ((CityWheelInfo) extraInfo).getImageName(), (int)(height * 0.8f), (int)(height * 0.8f));
        }else if(extraInfo instanceof CycleWheelInfo){
            return AppDataStore.getInstance().getScaledBitmap(context, ((CycleWheelInfo) extraInfo).getImgSdPath(), ((CycleWheelInfo) extraInfo).getImageName(), (int)(height * 0.8f), (int)(height * 0.8f));
        }else if(extraInfo instanceof RouteTypeWheelInfo){
            return AppDataStore.getInstance().getScaledBitmap(context, ((RouteTypeWheelInfo) extraInfo).getImgSdPath(), ((RouteTypeWheelInfo) extraInfo).getImageName(), (int)(height * 0.8f), (int)(height * 0.8f));
        }
        return null;
    }

    @Override
    public int getHeight(){
        return height;
    }

    @Override
    public int getImgHeight(Context context) {
        // Falls back to 200 when getBitmap returns null, for example when extraInfo is none of the
        // three types.
        return getBitmap(context) != null ? getBitmap(context).getHeight() : 200;
    }

    @Override
    public int getImgWidth(Context context) {
        return getBitmap(context) != null ? getBitmap(context).getWidth() : 200;
    }

    /**
     * Multiplying by 1f forces float division: width 300 over an 80-pixel image gives 3.75, and
     * times 1.1 gives 4.125.
     */
    @Override
    public float getScale(Context context) {
        return width * 1f / getImgWidth(context) * 1.1f;
    }

    @Override
    public int getWidth(Context context){
        return width;
    }

    public void setHeight(int height){
        this.height = height;
    }

    public void setWidth(int width){
        this.width = width;
    }
}
