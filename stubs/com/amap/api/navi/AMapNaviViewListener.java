/*
 * Stand-in for the AMap navigation SDK's map view listener (com.amap.api.navi.AMapNaviViewListener),
 * with the callbacks that ui.BasicNaviActivity implements. The stand-in view (AMapNaviView) draws
 * no controls, so none of them comes.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();
}
