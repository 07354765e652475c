/*
 * Implements the Umeng Locateable contract on top of AMap: requestLocation creates the manager
 * when absent, stores the listener and asks for "lbs" updates, and each AMap result reaches the
 * listener as an Android Location holding only latitude and longitude, or null on failure. onPause
 * and unbind both release the manager and listener through releaseLocation.
 */
package com.soltelor.hiroad.login;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

public class LocationHelper implements  AMapLocationListener, Locateable {
	private LocationManagerProxy locationManager;
	private Listeners.SimpleFetchListener<Location> listener;
	private void releaseLocation() {
		// Locks on the class object, so releases from any two instances are serialised against
		// each other.
		synchronized (LocationHelper.class) {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			locationManager = null;
			listener = null;
		}
	}

	private void ensureLocationManager(Context context) {
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(context);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		Location rs = null;
		// A null location or a nonzero error code yields null, which the listener must handle.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			rs = new Location("");
			rs.setLatitude(location.getLatitude());
			rs.setLongitude(location.getLongitude());
		}
		listener.onComplete(rs);
	}

	@Override
	public void onPause() {
		releaseLocation();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void requestLocation(Context context,
			Listeners.SimpleFetchListener<Location> listener) {
		ensureLocationManager(context);
		this.listener = listener;
		locationManager.requestLocationData("lbs",
				-1, 15, this);
	}

	@Override
	public void unbind() {
		releaseLocation();
	}

}
