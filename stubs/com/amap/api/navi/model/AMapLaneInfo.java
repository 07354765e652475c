/*
 * Stand-in for the AMap navigation SDK's AMapLaneInfo (lane guidance at a junction): only a type of the
 * AMapNaviListener callbacks; the stand-in engine never reports one.
 */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
