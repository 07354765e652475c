/*
 * Stand-in for the AMap navigation engine's TrafficFacilityInfo (traffic facility ahead): only a
 * type of the AMapNaviListener callbacks; the stand-in engine never reports one.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
