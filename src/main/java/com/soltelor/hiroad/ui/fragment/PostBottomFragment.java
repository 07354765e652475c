/*
 * Lower half of a route detail screen: a list built from the route's poster data, with an optional
 * description header and a fixed footer. The root view is inflated once and reused.
 * fillRouteDetailInfp must come after onCreateView because it uses the list found in initViews.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.ScenicDetailAdapter;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.widget.verticalslide.CustListView;
import com.soltelor.hiroad.zhuqingting.R;

public class PostBottomFragment extends Fragment {

    private View rootView;

    private CustListView custListView;

    private View custListHeadView;

    private void initViews() {
        custListView = (CustListView) rootView.findViewById(R.id.list);
    }

    public void fillRouteDetailInfp(BRouteDetailModel bRouteDetailModel) {
        // The header is added only for a non-empty description, and before setAdapter, the order
        // ListView needs on older platform versions.
        if (!TextUtils.isEmpty(bRouteDetailModel.getRouteDesc())) {
            custListHeadView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_b_route_detail_post_list_head_layout, null);
            TextView mustGoDesView = (TextView) custListHeadView.findViewById(R.id.must_go_des);
            mustGoDesView.setText(bRouteDetailModel.getRouteDesc());
            custListView.addHeaderView(custListHeadView);
        }
        // Each call adds another footer, and maybe another header, to the same list, so repeated
        // calls stack them.
        View bottomFootLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_b_route_detail_post_bottom_foot_layout, null);
        custListView.addFooterView(bottomFootLayout);
        // The adapter is built from the model's single poster object.
        ScenicDetailAdapter scenicDetailAdapter = new ScenicDetailAdapter(getContext(), bRouteDetailModel.getRoutePoster());
        custListView.setAdapter(scenicDetailAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_b_route_detail_post_bottom_layout, null);
            initViews();
        }
        return rootView;
    }
}
