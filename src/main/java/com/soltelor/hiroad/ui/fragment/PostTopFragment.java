/*
 * Upper half of a route detail screen: the route poster image, a downward hint and a button whose
 * click handler the caller supplies. initViews places that button below the status bar on KitKat
 * and later. fillRouteDetailInfp fills in the route data and needs onCreateView to have run first,
 * because it uses the views found there.
 */
package com.soltelor.hiroad.ui.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

public class PostTopFragment extends Fragment {

    private View rootView;

    private View postDownwardIndicationView;

    private SimpleDraweeView simpleDraweeView;

    private SimpleDraweeView topGoImageView;

    private View topLayout;

    private void initViews() {
        simpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.poster_img);
        postDownwardIndicationView = rootView.findViewById(R.id.downward_indication);
        topGoImageView = (SimpleDraweeView) rootView.findViewById(R.id.top_post);
        topLayout = rootView.findViewById(R.id.top_layout);
        // From KitKat on, the status bar height is added to the 45 dp margin. If the bar is 50 px
        // and 45 dp converts to 90 px, topMargin becomes 140 px; earlier versions get the 45 dp
        // alone. Both casts require the button's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topGoImageView.getLayoutParams();
            params.topMargin = DisplayUtils.getStatusBarHeight(getContext()) + DisplayUtils.dip2px(getContext(), 45);
            topGoImageView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topGoImageView.getLayoutParams();
            params.topMargin = DisplayUtils.dip2px(getContext(), 45);
            topGoImageView.setLayoutParams(params);
        }
    }

    public void fillRouteDetailInfp(BRouteDetailModel bRouteDetailModel, View.OnClickListener onClickListener) {
        postDownwardIndicationView.setVisibility(View.VISIBLE);
        ValuableScenic routePoster = bRouteDetailModel.getRoutePoster();
        topGoImageView.setOnClickListener(onClickListener);
        // topLayout is shown only for route id 344 and hidden for every other route.
        if (bRouteDetailModel.getRouteId() == 344) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // With an empty first image path the poster keeps its current image; otherwise the path is
        // joined to FILE_HOST.
        if (!TextUtils.isEmpty(routePoster.getImgUrl1())) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, routePoster.getImgUrl1()));
            simpleDraweeView.setImageURI(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; later calls return the same root without running initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_b_route_detail_post_top_layout, null);
            initViews();
        }
        return rootView;
    }
}
