/*
 * Supplies the route-detail pager with one RouteNodeImpressionDetailFragment per ScenicImpression,
 * passing the page position, the original position and a fresh copy of the shared bundle. It also
 * remembers which fragment the pager last made primary, for callers that need the visible page.
 */
package com.soltelor.hiroad.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.ui.fragment.RouteNodeImpressionDetailFragment;

import java.util.List;

public class RouteDetailFragmentAdapter extends FragmentStatePagerAdapter {

	private List<ScenicImpression> scenicImpressions;
	private RouteNodeImpressionDetailFragment mCurrentFragment;
	private int mOriginalPosition;
	private Bundle bundle;


	public RouteDetailFragmentAdapter(FragmentManager fm, List<ScenicImpression> details,
			int originalPosition, Bundle bundle) {
		super(fm);
		this.scenicImpressions = details;
		this.bundle=bundle;
		this.mOriginalPosition = originalPosition;
	}

	@Override
	public Fragment getItem(int position) {
		// Each fragment gets its own copy, so changes one fragment makes to its extras do not
		// reach the shared bundle or other pages.
		Bundle extra = new Bundle(bundle);
		return RouteNodeImpressionDetailFragment.newInstance(position,
				mOriginalPosition, scenicImpressions.get(position),extra);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem is never called.
		return scenicImpressions == null ? 0 : scenicImpressions.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated each time the pager sets its primary page; null until the first call.
		mCurrentFragment = (RouteNodeImpressionDetailFragment) object;
	}

	public RouteNodeImpressionDetailFragment getCurrentDetailsFragment() {
		return mCurrentFragment;
	}

}
