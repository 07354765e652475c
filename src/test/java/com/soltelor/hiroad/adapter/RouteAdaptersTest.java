/*
 * Binds the app's route, scenic, task, prize, menu and member adapters, and checks what their rows
 * show. Rows are made directly with Shown.bound, which creates a holder in a bare FrameLayout and
 * binds it, or through getView for list adapters. Taps are checked through ViewEvents that a
 * PostedEvents instance collects from EventBus, or through calls to listeners that the test passes
 * in. Model objects come from JSON written with single quotes. Image checks look for a URL inside
 * the string form of each drawee view's controller.
 */
package com.soltelor.hiroad.adapter;

import static com.soltelor.hiroad.Shown.bound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hiroad.common.DisplayUtils;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.adapter.holder.ImpressionViewHolder;
import com.soltelor.hiroad.adapter.holder.MenuHolder;
import com.soltelor.hiroad.adapter.holder.RecommendViewHolder;
import com.soltelor.hiroad.adapter.holder.TaskViewHolder;
import com.soltelor.hiroad.adapter.holder.ThreeImageViewHolder;
import com.soltelor.hiroad.adapter.holder.VisitViewHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.ViewEvent;
import com.soltelor.hiroad.model.RouteVisitMember;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicLayerImage;
import com.soltelor.hiroad.model.routedetail.ScenicLayerScreen;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.routedetail.ScenicRecommondItem;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.ui.zqt.adapter.PrizeAdapter;
import com.soltelor.hiroad.ui.zqt.adapter.PrizeViewHolder;
import com.soltelor.hiroad.ui.zqt.adapter.ScenicDetailViewHolder;
import com.soltelor.hiroad.ui.zqt.view.PrizeListView;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the route, scenic and task rows bind, and the events and calls that their taps make. */
@RunWith(RobolectricTestRunner.class)
public class RouteAdaptersTest {
    /**
     * Gson keeps no state between fromJson calls, so one instance serves all tests.
     */
    private static final Gson GSON = new Gson();
    private Activity activity;
    private ViewGroup parent;
    private PostedEvents events;

    @Before
    public void setUp() {
        // A plain activity, used only for its context, resources and application.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // Registers a fresh subscriber for each test. tearDown unregisters it, so subscribers do
        // not pile up on the default bus across tests.
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
    }

    private static <T> T parse(String json, Class<T> type) {
        // Every apostrophe becomes a double quote, so JSON needs no escaping here. A value
        // therefore cannot contain an apostrophe.
        return GSON.fromJson(json.replace('\'', '"'), type);
    }

    /** The image request that a drawee view was given, as its controller describes it. */
    private static String image(View view) {
        // String.valueOf gives "null" for a view with no controller, so the substring check fails
        // instead of throwing.
        return String.valueOf(((SimpleDraweeView) view).getController());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        // Meta state is 0. The event is recycled after dispatch and must not be used after that.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void impressionCardShowsItsFirstImageSizedAndAnUpwardSwipePostsItsPosition() {
        List<ScenicImpression> impressions = Arrays.asList(
                parse("{'impressionTitle':'Lake','scenicImpressionGalleryList':[{'imgOriginal':'img/a.jpg'}]}", ScenicImpression.class),
                parse("{'impressionTitle':'Hill','scenicImpressionGalleryList':[{'imgOriginal':'img/b.jpg'},{'imgOriginal':'img/c.jpg'}]}", ScenicImpression.class));
        ScenicImpressionAdapter adapter = new ScenicImpressionAdapter(activity, 200, impressions);
        // Position 1 is "Hill", which has two gallery images. Its first image, img/b.jpg, is the
        // one expected.
        ImpressionViewHolder holder = bound(adapter, parent, 1);
        assertEquals("Hill", text(holder.impressionTitle));
        assertEquals("/2", text(holder.impressionPosition));
        // The expected URL is API_HOST, then "/img/b.jpg", "@" and the size string from resources.
        // The message argument shows the actual request when the check fails.
        assertTrue(image(holder.impressionImage), image(holder.impressionImage).contains(
                AppConstants.API_HOST + "/img/b.jpg@" + activity.getString(R.string.detail_node_img_size)));
        int width = ((HiRoadApplication) activity.getApplication()).getScreenWidth();
        // The width is 43% of the screen, with integer division. For example, 1080 * 43 / 100 =
        // 46440 / 100 = 464.
        assertEquals(width * 43 / 100, holder.itemView.getLayoutParams().width);

        holder.itemView.performClick();
        // A tap posts a ViewEvent carrying the bound position.
        assertEquals(1, events.await(ViewEvent.class).getPosition());

        // on screen: a drag up over a third of the list's height posts the card's position
        RecyclerView list = new RecyclerView(activity);
        // A horizontal list is measured at exactly 600 by 300 and laid out, so child views exist.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 300);
        // 10 px inside the left edge of the second laid-out card, so the touch lands on it.
        float x = list.getChildAt(1).getLeft() + 10;
        long down = SystemClock.uptimeMillis();
        // Moves from y 190 to 50, which is 140 px up and more than a third of the 300 px height
        // (100). It goes in two moves 100 ms apart, and every event shares the same down time.
        touch(list, MotionEvent.ACTION_DOWN, x, 190, down, down);
        touch(list, MotionEvent.ACTION_MOVE, x, 150, down, down + 100);
        touch(list, MotionEvent.ACTION_MOVE, x, 50, down, down + 200);
        touch(list, MotionEvent.ACTION_UP, x, 50, down, down + 300);
        // The tap's event was already taken at the first await, so this one must come from the
        // swipe.
        ViewEvent swiped = events.await(ViewEvent.class);
        assertEquals(1, swiped.getPosition());
        assertSame(list.getChildAt(1), swiped.getView());
    }

    @Test
    public void recommendCardShowsItsTypeAndATapPostsItsPosition() {
        ScenicRecommond hotel = parse("{'recommondType':'2','scenicRecommondDetails':[{'imgUrl':'img/h.jpg'}]}", ScenicRecommond.class);
        // An empty recommendation fills position 0, so the hotel row is bound at 1 and must report
        // position 1.
        ScenicRecommondAdapter adapter = new ScenicRecommondAdapter(activity, Arrays.asList(new ScenicRecommond(), hotel));
        RecommendViewHolder holder = bound(adapter, parent, 1);
        // recommondType '2' must give this type name and the hotel icon below.
        assertEquals("酒店", text(holder.typeName));
        assertEquals(R.drawable.hiroad_detail_recommond_hotel,
                shadowOf(holder.typeIcon.getDrawable()).getCreatedFromResId());
        assertTrue(image(holder.recommendImage).contains(AppConstants.API_HOST + "/img/h.jpg"));

        holder.itemView.performClick();
        ViewEvent event = events.await(ViewEvent.class);
        assertEquals(1, event.getPosition());
        assertSame(holder.itemView, event.getView());
    }

    @Test
    public void recommendDetailRowBuildsContentBlocksByTypeOrShowsItsDescription() {
        // Only a second image URL: the first image area and the third image are hidden, and there
        // is no content.
        ScenicRecommondItem bare = parse("{'imgUrl2':'img/2.jpg'}", ScenicRecommondItem.class);
        ScenicRecommondItem blocks = parse("{'imgUrl':'img/1.jpg','listTitle':'Inn'}", ScenicRecommondItem.class);
        blocks.addCustomContentModel(new BRouteTripPlanContent(1, "one", null));
        blocks.addCustomContentModel(new BRouteTripPlanContent(2, "two", "sub"));
        blocks.addCustomContentModel(new BRouteTripPlanContent(3, "three", null));
        // Block types 1, 2 and 3 each add a view. Type 9 adds none, which is why three children
        // are expected.
        blocks.addCustomContentModel(new BRouteTripPlanContent(9, "none", null));
        ScenicRecommondItem described = parse("{'listDesc':'Quiet rooms'}", ScenicRecommondItem.class);
        ScenicRecommond recommond = new ScenicRecommond();
        recommond.setScenicRecommondDetails(Arrays.asList(bare, blocks, described));
        ScenicRecommondAdapter2 adapter = new ScenicRecommondAdapter2(activity, recommond);

        ThreeImageViewHolder holder = bound(adapter, parent, 0);
        assertEquals(View.GONE, holder.firstImageLayout.getVisibility());
        assertEquals(View.VISIBLE, holder.listImage2.getVisibility());
        assertEquals(View.GONE, holder.listImage3.getVisibility());
        assertEquals(View.GONE, holder.contentLayout.getVisibility());

        // the same (recycled) row shows the next item's blocks
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.firstImageLayout.getVisibility());
        assertEquals("Inn", text(holder.listTitle));
        assertEquals(View.GONE, holder.listImage2.getVisibility());
        LinearLayout content = (LinearLayout) holder.contentLayout;
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(3, content.getChildCount());
        assertEquals("one", text(content.getChildAt(0).findViewById(R.id.content)));
        assertEquals("sub", text(content.getChildAt(1).findViewById(R.id.subcontent)));
        // Type 2 carries its second text in a subcontent view, while types 1 and 3 show content.
        assertEquals("three", text(content.getChildAt(2).findViewById(R.id.content)));

        adapter.onBindViewHolder(holder, 2);
        // The three blocks are gone, so content is cleared before each bind. The item with no
        // blocks gets one view holding its description.
        assertEquals(1, content.getChildCount());
        assertEquals("Quiet rooms", text(content.getChildAt(0)));
    }

    @Test
    public void scenicCellUnfoldsOnATapAndShowsEachRowsOwnStateWhenRecycled() {
        ValuableScenic tower = parse("{'extend1':'2','scenicTitle':'Tower','scenicContent':'High$Old'}", ValuableScenic.class);
        ValuableScenic lake = parse("{'extend1':'2','scenicTitle':'Lake','scenicContent':'Deep'}", ValuableScenic.class);
        // Both items are prepared with initDatas before the adapter reads them.
        tower.initDatas();
        lake.initDatas();
        ValuableScenicAdapter adapter = new ValuableScenicAdapter(activity, Arrays.asList(tower, lake));
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, parent);
        ViewGroup cell = row.findViewById(R.id.b_route_detail_item_type_b);
        // The cell's second child is the title that a tap hides.
        View title = cell.getChildAt(1);
        assertEquals("Tower", text(row.findViewById(R.id.scenic_name1)));
        cell.performClick();
        assertEquals(View.GONE, title.getVisibility());

        // the unfolded cell, recycled for the folded row, shows it folded, and unfolded again for its own
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Lake", text(row.findViewById(R.id.scenic_name1)));
        assertEquals(View.VISIBLE, title.getVisibility());
        // Rebinding the tapped item shows it unfolded again.
        adapter.getView(0, row, parent);
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void taskRowsHeadTheirGroupAndShowTheMembersStatus() {
        List<TaskModel> tasks = new ArrayList<>();
        // Statuses -1, 1, 0 and 5 pair in order with the badges array below. The last status
        // expects no badge.
        for (int status : new int[]{-1, 1, 0, 5}) {
            TaskModel task = new TaskModel();
            task.setTaskTitle("task " + tasks.size());
            task.setTaskLocationName("gate " + tasks.size());
            task.setMemberTaskStatus(status);
            tasks.add(task);
        }
        tasks.get(0).setInListFirst(true);
        tasks.get(0).setCounterFlag(1);
        // Only rows 0 and 2 head a group, so only they show a header. Row 0 also has counterFlag
        // 1, and the two expected header texts differ.
        tasks.get(2).setInListFirst(true);
        TaskAdapter adapter = new TaskAdapter(activity, null);
        adapter.setTasks(tasks);

        String[] headers = {"主线任务", null, "收集任务", null};
        String[] badges = {"开始", "已完成", "进行中", null};
        for (int i = 0; i < tasks.size(); i++) {
            TaskViewHolder holder = bound(adapter, parent, i);
            assertEquals("task " + i, text(holder.taskName));
            // The location is shown after a fixed label.
            assertEquals("任务地点:gate " + i, text(holder.taskLocation));
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, holder.topLayout.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], text(holder.taskType));
            }
            assertEquals(badges[i] == null ? View.GONE : View.VISIBLE, holder.taskState.getVisibility());
            if (badges[i] != null) {
                assertEquals(badges[i], text(holder.taskState));
            }
        }
    }

    @Test
    public void prizeRowShowsThePrizeAndATapHandsItsTaskToTheScreen() {
        final List<TaskModel> tapped = new ArrayList<>();
        // Only getContext and onTaskItemClick do anything. The query callbacks are left empty.
        PrizeAdapter adapter = new PrizeAdapter(activity, new PrizeListView() {
            @Override
            public android.content.Context getContext() {
                return activity;
            }

            @Override
            public void queryPrizeListSuccess(List<TaskModel> model) {
            }

            @Override
            public void queryPrizelistfailed(String msg) {
            }

            @Override
            public void onTaskItemClick(TaskModel model) {
                tapped.add(model);
            }
        });
        List<TaskModel> prizes = new ArrayList<>();
        for (String name : new String[]{"cup", "map"}) {
            TaskModel prize = new TaskModel();
            prize.setTaskTitle(name);
            prize.setImgUrl("prize/" + name + ".png");
            prizes.add(prize);
        }
        adapter.setTasks(prizes);
        PrizeViewHolder holder = bound(adapter, parent, 1);
        assertEquals("map", text(holder.prizeName));
        // Prize images come from FILE_HOST, while impression and recommendation images above come
        // from API_HOST.
        assertTrue(image(holder.prizeImage).contains(AppConstants.FILE_HOST + "/prize/map.png"));
        holder.itemView.performClick();
        // The tap hands over the bound model itself, not a copy that is equal to it.
        assertEquals(Arrays.asList(prizes.get(1)), tapped);
    }

    @Test
    public void scenicDetailRowsShowAWideImageSizedByItsNameOrASmallOneWithText() {
        // The first image's name carries 300 and 150, and the expected aspect ratio is 300 / 150 =
        // 2.
        ValuableScenic scenic = parse("{'valuableScenicDetails':[{'imgUrl':'img/wide_300_150.png'},"
                + "{'imgUrl':'img/s.png','listTitle':'Hall','listDesc':'Old hall'}]}", ValuableScenic.class);

        // This adapter is a list adapter with getView. The RecyclerView adapter of the same simple
        // name, further down, is reached by its full class name.
        ScenicDetailAdapter poster = new ScenicDetailAdapter(activity, scenic);
        View wide = poster.getView(0, null, parent);
        SimpleDraweeView wideImage = (SimpleDraweeView) wide.findViewById(R.id.item_img2);
        assertEquals(View.GONE, wide.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.VISIBLE, wideImage.getVisibility());
        assertEquals(2f, wideImage.getAspectRatio(), 0.001f);
        // The wide row is reused, so binding the item with text must show the top area and hide
        // the wide image left from the first bind.
        View small = poster.getView(1, wide, parent);
        assertEquals(View.VISIBLE, small.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.GONE, wideImage.getVisibility());
        assertEquals("Hall", text(small.findViewById(R.id.item_title)));
        assertEquals("Old hall", text(small.findViewById(R.id.item_des)));

        // product list: only the first image has a top gap
        RecyclerView.Adapter product = new com.soltelor.hiroad.ui.zqt.adapter.ScenicDetailAdapter(activity, scenic);
        ScenicDetailViewHolder row = bound(product, parent, 0);
        // Only position 0 gets a top margin, 15 dp converted to pixels. Rebinding to 1 must reset
        // it to 0.
        assertEquals(DisplayUtils.dip2px(activity, 15), ((LinearLayout.LayoutParams) row.image.getLayoutParams()).topMargin);
        // The first item has no listDesc, so its description is hidden.
        assertEquals(View.GONE, row.description.getVisibility());
        product.onBindViewHolder(row, 1);
        assertEquals(0, ((LinearLayout.LayoutParams) row.image.getLayoutParams()).topMargin);
        assertEquals("Old hall", text(row.description));
        assertTrue(image(row.image).contains(AppConstants.FILE_HOST + "/img/s.png"));
    }

    @Test
    public void scenicLayerShowsTheUnzippedFileWhenThereIsOneElseTheServersImage() throws Exception {
        ScenicLayerScreen screen = new ScenicLayerScreen();
        for (String name : new String[]{"sky.png", "road.png"}) {
            ScenicLayerImage layer = new ScenicLayerImage();
            layer.setImgOriginal(name);
            screen.addScenicLayerImage(layer);
        }
        // An empty file under the device's unique-id directory: its existence is all the adapter
        // checks for.
        File unzipped = new File(AppDataStore.getInstance().getUniqueId(activity), "ZQT/Scenic/unZipFiles/road.png");
        unzipped.getParentFile().mkdirs();
        unzipped.createNewFile();

        ScenicLayerAdapter adapter = new ScenicLayerAdapter(activity, screen);
        ScenicLayerAdapter.ScenicLayerViewHolder served = bound(adapter, parent, 0);
        // sky.png has no local file, so its image comes from FILE_HOST.
        assertTrue(image(served.getImage()).contains(AppConstants.FILE_HOST + "/sky.png"));
        ScenicLayerAdapter.ScenicLayerViewHolder local = bound(adapter, parent, 1);
        assertTrue(image(local.getImage()), image(local.getImage()).contains("file://" + unzipped.getPath()));
    }

    @Test
    public void menuAndMemberRowsHandTheirPositionOrMemberToTheCallersListener() {
        final List<View> clicked = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        };
        MenuAdapter menus = new MenuAdapter(activity, Arrays.asList(AppConstants.homeMenus));
        menus.setOnItemClickListener(listener);
        MenuHolder menu = bound(menus, parent, 1);
        assertEquals(AppConstants.homeMenus[1].getMenuName(), text(menu.menuName));
        // A menu item spans the full screen width.
        assertEquals(((HiRoadApplication) activity.getApplication()).getScreenWidth(), menu.menuItem.getLayoutParams().width);
        menu.menuItem.performClick();

        RouteVisitMember member = parse("{'member':{'icon':'icon/m.png'}}", RouteVisitMember.class);
        RouteVisitMemberAdapter members = new RouteVisitMemberAdapter(activity, Arrays.asList(member));
        members.setClickListener(listener);
        VisitViewHolder visit = bound(members, parent, 0);
        assertTrue(image(visit.visitIcon).contains(AppConstants.API_HOST + "/icon/m.png"));
        visit.itemView.performClick();
        // One listener receives both taps in order. Each receives the tapped view.
        assertEquals(Arrays.asList(menu.menuItem, visit.itemView), clicked);
        // The menu row carries its position 1 as a tag. The member row carries its member object
        // under another tag.
        assertEquals(1, menu.menuItem.getTag(R.id.usercenter_carlist_click));
        assertSame(member, visit.itemView.getTag(R.id.detail_node_click_position));
    }
}
