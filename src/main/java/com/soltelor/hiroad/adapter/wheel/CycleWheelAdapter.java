package com.soltelor.hiroad.adapter.wheel;

import android.content.Context;

import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;

import java.util.List;

/**
 * The search screen's cycle wheel: one picture per CycleWheelInfo.
 */
public class CycleWheelAdapter extends WheelDataAdapter {

    public CycleWheelAdapter(Context context, List<CycleWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}
