/*
 * Shows the details of one ScenicRecommond in a WrapRecyclerView laid out by
 * DetailRecommondLayoutManager and filled by ScenicRecommondAdapter2. It uses the same bundle keys
 * and the same page-index/original-index scheme as the impression detail page. Only the originally
 * opened page builds a TransitionHolder. finish() either plays it, or scales the page toward the
 * source list item, or finishes RouteRecommondDetailActivity immediately.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.transition.core.TransitionOptions;
import com.soltelor.hiroad.transition.core.TransitionOptionsFactory;
import com.soltelor.hiroad.adapter.ScenicRecommondAdapter2;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.transition.TransitionBuilder;
import com.soltelor.hiroad.transition.TransitionHolder;
import com.soltelor.hiroad.ui.RouteRecommondDetailActivity;
import com.soltelor.hiroad.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.FragmentViewUtil;
import com.hiroad.ioc.annotation.ContentView;

@ContentView(R.layout.fragment_route_recommond_detail)
public class RouteRecommondDetailFragment extends BaseFragment {

    private View rootView;
    private WrapRecyclerView scrollView;
    private ScenicRecommondAdapter2 adapter;
    private HiRoadApplication hiRoadApplication;
    private TransitionHolder exitFragmentTransition;
    private ScenicRecommond scenicRecommond;
    /**
     * Zero-based page index, reused in finish() as the adapter position in the application's
     * source RecyclerView.
     */
    private int position;
    /**
     * Index of the first page opened; only the page matching it builds the exit transition.
     */
    private int mOriginalPosition;

    /**
     * The list is set up only when the details list is non-null and non-empty. Otherwise
     * scrollView stays null, which makes finish() skip the source-item animation.
     */
    private void initViews(){
        if(scenicRecommond.getScenicRecommondDetails()==null || scenicRecommond.getScenicRecommondDetails().size()<=0){
        }else {
            Log.d(RouteRecommondDetailFragment.class.getSimpleName(),"ScenicRecommondList节点不为空");
            scrollView = (WrapRecyclerView) rootView.findViewById(R.id.recommond_list);
            DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            scrollView.setLayoutManager(layoutManager);
            // The adapter gets the whole ScenicRecommond object rather than just its details list.
            adapter = new ScenicRecommondAdapter2(activity,scenicRecommond);
            scrollView.setAdapter(adapter);
        }
    }

    /**
     * The recommendation is stored under the key "ARG_SELECTED_SCENIC_IMPRESSION", the same key
     * onCreate reads it back from. The caller's bundle is filled in place and becomes the
     * arguments.
     */
    public static RouteRecommondDetailFragment newInstance(int sectionNumber,int mOriginalPosition ,ScenicRecommond data,Bundle bundle){
        bundle.putInt("fragment_position", sectionNumber);
        bundle.putInt("SELECTED_SCENIC_ORIGINAL_POSITION", mOriginalPosition);
        bundle.putSerializable("ARG_SELECTED_SCENIC_IMPRESSION", data);
        RouteRecommondDetailFragment fragment = new RouteRecommondDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be RouteRecommondDetailActivity, or this cast throws ClassCastException.
        hiRoadApplication = ((RouteRecommondDetailActivity)getActivity()).getHiRoadApplication();
        Bundle bundle = getArguments();
        scenicRecommond = (ScenicRecommond) bundle.getSerializable("ARG_SELECTED_SCENIC_IMPRESSION");
        // Missing int keys read as 0, making this page both page 0 and the original page.
        position = bundle.getInt("fragment_position");
        mOriginalPosition = bundle.getInt("SELECTED_SCENIC_ORIGINAL_POSITION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and the transition are built only on the first onCreateView for this instance;
        // later calls return the cached rootView.
        if(rootView == null){
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
            if(position == mOriginalPosition) {
                exitFragmentTransition = TransitionBuilder.of(this).setView(rootView).build(savedInstanceState);
            }
        }

        return rootView;
    }

    @Override
    protected void lazyLoad() {

    }

    public void finish(){
        if(exitFragmentTransition != null){
            TransitionOptionsFactory.start(exitFragmentTransition.options , new Runnable() {
                @Override
                public void run() {
                    ((RouteRecommondDetailActivity)activity).finish();
                }
            });
        }else{
            // No list on this page, or no view holder for the source item, means the activity
            // finishes without animation.
            if(scrollView != null && hiRoadApplication.getSourceRecyclerView().findViewHolderForAdapterPosition(position) != null) {
                // Only when a view holder exists at this page's index in the source list does the
                // page animate toward that item before finishing.
                View itemView = hiRoadApplication.getSourceRecyclerView().findViewHolderForAdapterPosition(position).itemView;
                if(itemView != null){
                    TransitionOptions options = new TransitionOptions();
                    options.view = rootView;
                    options.duration = 600;
                    itemView.getTop();
                    itemView.getLeft();
                    int[] itemViewLocation = DisplayUtils.getLocationOnScreen(itemView);
                    int[] rootViewLocation = DisplayUtils.getLocationOnScreen(rootView);

                    // The offset is the item's on-screen position minus the page's. An item at
                    // (40, 500) and a page at (0, 0) gives translation (40, 500).
                    options.translationX = itemViewLocation[0] - rootViewLocation[0];
                    options.translationY = itemViewLocation[1] - rootViewLocation[1];
                    // The scale is measured against the list, not against rootView. A 360 px high
                    // item and a 1440 px high list give scaleY 0.25.
                    options.scaleX = (float)itemView.getWidth()/(float)scrollView.getWidth();
                    options.scaleY = (float)itemView.getHeight()/(float)scrollView.getHeight();
                    TransitionOptionsFactory.start(options, new Runnable() {
                        @Override
                        public void run() {
                            ((RouteRecommondDetailActivity)activity).finish();
                        }
                    });
                }else{
                    ((RouteRecommondDetailActivity)activity).finish();
                }
            }else {
                ((RouteRecommondDetailActivity)activity).finish();
            }
        }
    }
}
