package com.soltelor.hiroad.login;

import com.amap.api.navi.AMapNaviListener;

/**
 * A listener of the navigation's events, beside the navigation screen itself.
 */
public interface NaviCallback extends AMapNaviListener {
}
