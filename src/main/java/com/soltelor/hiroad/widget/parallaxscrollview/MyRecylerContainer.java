/*
 * Stacks one horizontal SmallRecyclerView per ScenicLayerScreen inside a RelativeLayout to build a
 * parallax scene. The container registers itself as every layer's ItemTransformer. The father
 * layer is the one the user drags, and its offsets come back through scrollOthers. scrollOthers
 * relays them to each non-father layer through scrollByFather, while transformItem turns each
 * visible child's page offset into a ratio for its ParallaxGroupView. setupChildren relies on the
 * screen size cached by init during construction.
 */
package com.soltelor.hiroad.widget.parallaxscrollview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltelor.hiroad.adapter.ScenicLayerAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.routedetail.ScenicLayerScreen;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.LinkedList;
import java.util.List;

public class MyRecylerContainer extends RelativeLayout implements SmallRecyclerView.ItemTransformer {

    private Context context;
    /**
     * Holds non-father layers only, so relaying the father's offset never scrolls the father
     * itself.
     */
    private List<SmallRecyclerView> scrollRecyclerViews = new LinkedList<>();
    private int screenWidth;
    private int screenHeight;
    private FrameLayout.LayoutParams params;
    private HiRoadApplication hiRoadApplication;
    private LinearLayout carLayout;
    private List<ScenicLayerScreen> scenicLayerScreens;

    public MyRecylerContainer(Context context) {
        super(context);
        init(context);
    }

    public MyRecylerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecylerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Caches the screen size from the application object; the context must be an Activity, or the
     * cast used for the height throws.
     */
    private void init(Context context) {
        this.context = context;
        hiRoadApplication = (HiRoadApplication) context.getApplicationContext();
        screenWidth = hiRoadApplication.getScreenWidth();
        screenHeight = hiRoadApplication.getScreenHeight((Activity) context);
    }

    @Override
    public void scrollOthers(float scrollX) {
        if (scrollRecyclerViews != null) {
            for (SmallRecyclerView smallRecyclerView : scrollRecyclerViews) {
                smallRecyclerView.scrollByFather(scrollX);
            }
        }
    }

    /**
     * Builds layers in list order, so later screens draw above earlier ones. A null list adds
     * nothing, and a second call appends another full set of layers.
     */
    public void setupChildren(List<ScenicLayerScreen> scenicLayerScreens) {
        if (scenicLayerScreens != null) {
            this.scenicLayerScreens = scenicLayerScreens;
            // Height keeps a 750:866 ratio to the screen width using integer division; for
            // example, width 1080 gives 866*1080/750 = 1247.
            params = new FrameLayout.LayoutParams
                    (screenWidth, 866 * screenWidth / 750);
            for (ScenicLayerScreen scenicLayerScreen : scenicLayerScreens) {
                SmallRecyclerView smallRecyclerView = new SmallRecyclerView(getContext());
                smallRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                smallRecyclerView.setLayoutManager(linearLayoutManager);
                ScenicLayerAdapter scenicLayerAdapter = new ScenicLayerAdapter(getContext(), scenicLayerScreen);
                smallRecyclerView.setAdapter(scenicLayerAdapter);
                smallRecyclerView.setItemTransformer(this);
                // Replaces the match-parent params set above, so each layer ends up screen-wide
                // with the fixed-ratio height.
                smallRecyclerView.setLayoutParams(params);
                if (scenicLayerScreen.isFather()) {
                    smallRecyclerView.setIsFather(true);
                    smallRecyclerView.setId(R.id.route_detail_main_screen);
                } else {
                    scrollRecyclerViews.add(smallRecyclerView);
                }
                // Layers without their own interpolator keep SmallRecyclerView's linear default
                // and move at the father's speed.
                if (scenicLayerScreen.getInterpolator() != null)
                    smallRecyclerView.setInterpolator(scenicLayerScreen.getInterpolator());
                this.addView(smallRecyclerView);
                if (scenicLayerScreen.isRoad()) {
                    // The car overlay is added right after the road layer, so it draws above that
                    // layer and below any later ones, pinned bottom-centre.
                    carLayout = (LinearLayout) inflate(getContext(), R.layout.activity_route_detail_car_layout, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    carLayout.setLayoutParams(layoutParams);
                    this.addView(carLayout);
                }
            }
        }
    }

    @Override
    public void transformItem(View view, float position) {
        // Offsets in (0,1] give -position (0.25 becomes -0.25), and offsets in (1,2] give 2 -
        // position (1.25 becomes 0.75); other offsets are skipped. Each child passed in must be a
        // ParallaxGroupView, or the cast throws.
        if (position <= 1.0f && position > 0.0f) {
            ((ParallaxGroupView) view).playParallaxViews(0.0f - position);
        } else if (position > 1.0f && position <= 2.0f) {
            ((ParallaxGroupView) view).playParallaxViews(2.0f - position);
        }
    }
}
