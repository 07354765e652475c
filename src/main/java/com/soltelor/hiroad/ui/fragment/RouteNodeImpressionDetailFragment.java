/*
 * Shows one scenic impression as a vertical list. The list has a header with the first gallery
 * image, the title and the content, then the gallery rows from ImpressionGalleryAdapter, then a
 * footer with the one-based page number. newInstance stores the page index, the originally opened
 * index and the impression in a bundle, and onCreate reads them back. onCreateView builds the view
 * tree once and keeps it in rootView. Only the page whose index equals the original index gets a
 * TransitionHolder. finish() plays that holder's options, or else shrinks the page toward the
 * matching item of the application's source RecyclerView, and finishes RouteNodeDetailActivity
 * from the animation's runnable.
 */
package com.soltelor.hiroad.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.transition.core.TransitionOptions;
import com.soltelor.hiroad.transition.core.TransitionOptionsFactory;
import com.soltelor.hiroad.adapter.ImpressionGalleryAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicImpressionGallery;
import com.soltelor.hiroad.transition.TransitionBuilder;
import com.soltelor.hiroad.transition.TransitionHolder;
import com.soltelor.hiroad.ui.RouteNodeDetailActivity;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.FragmentViewUtil;
import com.hiroad.ioc.annotation.ContentView;

@ContentView(R.layout.fragment_routenode_impression_detail)
public class RouteNodeImpressionDetailFragment extends BaseFragment {
	
	private final String SELECTED_SCENIC_IMPRESSION = "ARG_SELECTED_SCENIC_IMPRESSION";
	private final String SELECTED_SCENIC_POSITION = "fragment_position";
    private final String SELECTED_SCENIC_ORIGINAL_POSITION = "fragment_original_position";
	
	private View rootView;
	private WrapRecyclerView scrollView;
	private ScenicImpression scenicImpression;
    private ImpressionGalleryAdapter adapter;
    /**
     * Set only on the page whose position equals mOriginalPosition; finish() uses null here to
     * choose the fallback animation.
     */
    private TransitionHolder exitFragmentTransition;
    private HiRoadApplication hiRoadApplication;

    private View headView ;
    private View footView ;
    private SimpleDraweeView headImgView;
    private TextView impressionTitle ;
    private TextView impressionContent;
    private TextView impressionPosition;

    private RecyclerView.LayoutParams headLayoutParams;
    /**
     * Zero-based index of this page; finish() also uses it as the adapter position in the
     * application's source RecyclerView.
     */
    private int position;
    /**
     * Index of the page that was opened first; compared with position to decide which page builds
     * the transition.
     */
    private int mOriginalPosition;

    /**
     * Builds the list only when the gallery has at least one entry, because the header image comes
     * from entry 0; with an empty gallery scrollView stays null and nothing is inflated. It needs
     * scenicImpression from onCreate and rootView from onCreateView.
     */
    private void initViews(){
        if(scenicImpression.getScenicImpressionGalleryList().size()<=0){
        }else {
            scrollView = (WrapRecyclerView) rootView.findViewById(R.id.impression_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            scrollView.setLayoutManager(layoutManager);

            // Header and footer are inflated without a parent, so they get explicit
            // RecyclerView.LayoutParams below instead of any from their layout roots.
            headView = View.inflate(activity,R.layout.fragment_routenode_impression_list_head,null);
            footView = View.inflate(activity,R.layout.fragment_routenode_impression_list_foot,null);
            headImgView = (SimpleDraweeView) headView.findViewById(R.id.impressionTopImg);
            impressionTitle = (TextView) headView.findViewById(R.id.impressionTitle);
            impressionContent = (TextView) headView.findViewById(R.id.impressionContent);
            impressionPosition = (TextView) footView.findViewById(R.id.impression_positionion);

            headLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(headLayoutParams);
            impressionTitle.setText(scenicImpression.getImpressionTitle());
            impressionContent.setText(scenicImpression.getImpressionContent());
            // The footer is one-based, so page 0 shows "1".
            impressionPosition.setText(String.valueOf(position+1));
            // The header image URL is AppConstants.FILE_HOST joined with the original image path
            // of the first gallery entry.
            String imagePath = UrlUtils.join(AppConstants.FILE_HOST,((ScenicImpressionGallery) scenicImpression.getScenicImpressionGalleryList().get(0)).getImgOriginal());
            Uri uri = Uri.parse(imagePath);
            headImgView.setImageURI(uri);
            // The footer spans the screen width reported by the application and is 40 dp high,
            // converted to pixels by DisplayUtils.
            RecyclerView.LayoutParams footParams = new RecyclerView.LayoutParams(hiRoadApplication.getScreenWidth()  , DisplayUtils.dip2px(activity,40.0F));
            footView.setLayoutParams(footParams);

            scrollView.addHeaderView(headView);
            scrollView.addFootView(footView);

            // The adapter receives the whole gallery list, so entry 0 appears both in the header
            // and as the first row.
            adapter = new ImpressionGalleryAdapter(layoutInflater,scenicImpression.getScenicImpressionGalleryList());
            scrollView.setAdapter(adapter);


        }
    }
	
	/**
	 * Writes into the bundle the caller passes in rather than a new one, so any keys already in it
	 * become part of the fragment's arguments. The key strings must match the ones onCreate reads.
	 */
	public static RouteNodeImpressionDetailFragment newInstance(int sectionNumber, int mOriginalPosition,ScenicImpression scenicImpression , Bundle bundle){
		bundle.putInt("fragment_position", sectionNumber);
        bundle.putInt("SELECTED_SCENIC_ORIGINAL_POSITION", mOriginalPosition);
		bundle.putSerializable("ARG_SELECTED_SCENIC_IMPRESSION", scenicImpression);
		RouteNodeImpressionDetailFragment fragment = new RouteNodeImpressionDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The cast requires the host to be RouteNodeDetailActivity; any other host throws
        // ClassCastException here.
        hiRoadApplication = ((RouteNodeDetailActivity)getActivity()).getHiRoadApplication();
		Bundle bundle = getArguments();
		scenicImpression = (ScenicImpression) bundle.getSerializable("ARG_SELECTED_SCENIC_IMPRESSION");
		// Bundle.getInt returns 0 for a missing key, so a page without these keys counts as page 0
		// and as the original page.
		position = bundle.getInt("fragment_position");
        mOriginalPosition = bundle.getInt("SELECTED_SCENIC_ORIGINAL_POSITION");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is cached, so a second onCreateView on the same instance returns the same tree
        // without rebuilding the list or the transition.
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
		// Only logs the page index; this page loads nothing lazily.
		Log.d(RouteNodeImpressionDetailFragment.class.getCanonicalName(), "lazyLoad():" + position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Only when the application supplies a ref watcher is this destroyed fragment handed to
        // it.
        if(hiRoadApplication.getRefWatcher()!=null)
        hiRoadApplication.getRefWatcher().watch(this);
	}

    /**
     * Ends the detail screen in one of three ways: play the stored transition, animate toward the
     * source item, or finish at once when no source view holder is found.
     */
    public void finish(){
        if(exitFragmentTransition != null){
            TransitionOptionsFactory.start(exitFragmentTransition.options , new Runnable() {
                @Override
                public void run() {
                    ((RouteNodeDetailActivity)activity).finish();
                }
            });
        }else{
            // findViewHolderForAdapterPosition returns null when the item at that position is not
            // laid out in the source list, for example when it is scrolled off screen. The
            // activity then finishes without animation.
            if(hiRoadApplication.getSourceRecyclerView().findViewHolderForAdapterPosition(position) != null) {
                View itemView = hiRoadApplication.getSourceRecyclerView().findViewHolderForAdapterPosition(position).itemView;
                if(itemView != null){
                    TransitionOptions options = new TransitionOptions();
                    options.view = rootView;
                    options.duration = 600;
                    itemView.getTop();
                    itemView.getLeft();
                    int[] itemViewLocation = DisplayUtils.getLocationOnScreen(itemView);
                    int[] rootViewLocation = DisplayUtils.getLocationOnScreen(rootView);

                    // The translation moves the page's top-left corner onto the item's. An item at
                    // (0, 300) and a page at (0, 0) gives translationX 0 and translationY 300.
                    options.translationX = itemViewLocation[0] - rootViewLocation[0];
                    options.translationY = itemViewLocation[1] - rootViewLocation[1];
                    // The scale shrinks the page to the item's size. For example, a 540 px wide
                    // item against a 1080 px page gives scaleX 0.5.
                    options.scaleX = (float)itemView.getWidth()/(float)rootView.getWidth();
                    options.scaleY = (float)itemView.getHeight()/(float)rootView.getHeight();
                    // The activity is finished from this runnable, not directly, so the call is
                    // left to TransitionOptionsFactory.start.
                    TransitionOptionsFactory.start(options, new Runnable() {
                        @Override
                        public void run() {
                            ((RouteNodeDetailActivity)activity).finish();
                        }
                    });
                }else{
                    ((RouteNodeDetailActivity)activity).finish();
                }
            }else {
                ((RouteNodeDetailActivity)activity).finish();
            }
        }
    }

    @Nullable
    public View getSharedElement(){
        return null;
    }
	
}
