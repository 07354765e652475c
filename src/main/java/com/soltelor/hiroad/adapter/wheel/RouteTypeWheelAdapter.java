package com.soltelor.hiroad.adapter.wheel;

import android.content.Context;

import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;

import java.util.List;

/**
 * The search screen's route type wheel: one picture per RouteTypeWheelInfo.
 */
public class RouteTypeWheelAdapter extends WheelDataAdapter {

    public RouteTypeWheelAdapter(Context context, List<RouteTypeWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}
