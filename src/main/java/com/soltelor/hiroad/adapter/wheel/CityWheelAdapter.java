package com.soltelor.hiroad.adapter.wheel;

import android.content.Context;

import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;

import java.util.List;

/**
 * The search screen's city wheel: one picture per CityWheelInfo.
 */
public class CityWheelAdapter extends WheelDataAdapter {

    public CityWheelAdapter(Context context, List<CityWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}
