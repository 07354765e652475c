/*
 * Supplies the recommendation pager with one RouteRecommondDetailFragment per ScenicRecommond,
 * passing the page position, the original position and a fresh copy of the shared bundle. It also
 * remembers which fragment the pager last made primary, so callers can reach the page on screen.
 */
package com.soltelor.hiroad.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.ui.fragment.RouteRecommondDetailFragment;

import java.util.List;

public class RouteDetailRecommondFragmentAdapter extends FragmentStatePagerAdapter {

	private List<ScenicRecommond> scenicRecommonds;
	private RouteRecommondDetailFragment mCurrentFragment;
	private int mOriginalPosition;
	private Bundle bundle;


	public RouteDetailRecommondFragmentAdapter(FragmentManager fm, List<ScenicRecommond> scenicRecommonds,
												 int originalPosition, Bundle bundle) {
		super(fm);
		this.scenicRecommonds = scenicRecommonds;
		this.bundle = bundle;
		this.mOriginalPosition = originalPosition;
	}

	@Override
	public Fragment getItem(int position) {
		// A copy per fragment keeps changes made to one fragment's extras out of the shared bundle
		// and the other pages.
		Bundle extra = new Bundle(bundle);
		return RouteRecommondDetailFragment.newInstance(position,
				mOriginalPosition, scenicRecommonds.get(position), extra);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem is never called.
		return scenicRecommonds == null ? 0 : scenicRecommonds.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated each time the pager sets its primary page; null until the first call.
		mCurrentFragment = (RouteRecommondDetailFragment) object;
	}

	public RouteRecommondDetailFragment getCurrentDetailsFragment() {
		return mCurrentFragment;
	}

}
