/*
 * Exercises the community adapters under Robolectric: the image grid and the viewer it opens, the
 * topic picker, the location picker dialog and the post screen's selected-image grid. Each test
 * builds its adapter on a fresh activity with a FrameLayout parent, then makes or binds rows
 * directly and clicks them. It then checks the row views, the dialog left on top (found by shown()
 * after idling the main looper), a listener's calls or an event gathered by PostedEvents.
 */
package com.soltelor.hiroad.adapter.image;

import static com.soltelor.hiroad.Shown.bound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.dialog.LocationPickerDialog;
import com.soltelor.hiroad.event.IdEvent;
import com.soltelor.hiroad.ui.presenter.ContentPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The community's image grid and viewer and the post screen's pickers: what they show and what a tap reports. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAdaptersTest {
    /**
     * The path SelectedImageAdapter treats as its add-image cell; a cell holding it shows no
     * delete button.
     */
    private static final String MARKER = "add_image_path_sample";
    private Activity activity;
    private ViewGroup parent;
    private PostedEvents events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Drains pending main-looper work so a dialog opened by a click is showing, then returns the
     * most recent dialog.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridImageTapOpensTheViewerAtThatImageAndAPageTapClosesIt() {
        // Each image gets a thumbnail name, a middle-size URL and an original URL; image i's URLs
        // end in m<i> and o<i>.
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(new ImageItem("t" + i + ".jpg", "http://img.example/m" + i + ".jpg", "http://img.example/o" + i + ".jpg"));
        }
        ContentPresenter presenter = new ContentPresenter();
        presenter.attach(activity);
        ImageGridAdapter grid = new ImageGridAdapter(activity, presenter, images);
        // getView is called with no view to reuse, so each tap goes through a newly made row for
        // position 2.
        grid.getView(2, null, parent).performClick();
        // a quick second tap opens it again, with all its images
        grid.getView(2, null, parent).performClick();

        Dialog viewer = shown();
        // The viewer's content root holds a ViewPager over all three images, opened at the tapped
        // position 2.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Instantiating page 2 binds its image to the middle URL. Tapping origin_img_tv swaps the
        // controller to the original URL. Both checks read the controller's string form.
        View page = (View) pager.getAdapter().instantiateItem(pager, 2);
        SimpleDraweeView image = (SimpleDraweeView) page.findViewById(R.id.imagebrowser_view);
        assertTrue(String.valueOf(image.getController()).contains("http://img.example/m2.jpg"));
        page.findViewById(R.id.origin_img_tv).performClick();
        assertTrue(String.valueOf(image.getController()).contains("http://img.example/o2.jpg"));

        // A tap on the page itself dismisses the viewer and empties the pager's adapter to a count
        // of 0.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isShowing());
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void topicPickerTapPostsTheRowPosition() {
        TopicPickerAdapter topics = new TopicPickerAdapter(activity);
        Topic topic = new Topic();
        topic.name = "#roads#";
        // Row 1 holds the named topic; row 0's empty Topic makes sure the position, not the list's
        // first item, is bound.
        topics.getItems().addAll(Arrays.asList(new Topic(), topic));
        RecyclerView.ViewHolder row = bound(topics, parent, 1);
        assertEquals("#roads#", ((TextView) row.itemView.findViewById(R.id.topic_name)).getText().toString());
        row.itemView.performClick();
        // The posted IdEvent carries the tapped row's position, 1, not a field of the topic.
        assertEquals(1, events.await(IdEvent.class).getId());
    }

    @Test
    public void locationPickerOffersNoPlaceFirstAndReportsThePickedOne() {
        // Records every item the dialog reports, in order, including null.
        final List<LocationItem> picked = new ArrayList<>();
        LocationPickerDialog dialog = new LocationPickerDialog(activity, R.style.dialog_fullscreen);
        dialog.setOnLocationSelectListener(new Listeners.SimpleFetchListener<LocationItem>() {
            @Override
            public void onComplete(LocationItem item) {
                picked.add(item);
            }
        });
        LocationItem park = new LocationItem();
        park.description = "Park";
        park.detail = "1 Park Rd";
        // With null as the first argument and one place, the list offers a no-place row at 0 and
        // the park at row 1.
        dialog.setLocationData(null, Arrays.asList(park));
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(bound(adapter, parent, i).itemView);
        }
        // The no-place row hides its description, and the park row shows its detail text in that
        // view.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.location_desc).getVisibility());
        assertEquals("1 Park Rd", ((TextView) rows.get(1).findViewById(R.id.location_desc)).getText().toString());
        // The park is picked first and the no-place row second, so the picked list holds the very
        // park object, then null.
        rows.get(1).performClick();
        rows.get(0).performClick();
        assertEquals(2, picked.size());
        assertSame(park, picked.get(0));
        assertNull(picked.get(1));
    }

    @Test
    public void selectedImageIsRemovedOnlyOnConfirmAndTheAddCellComesBack() {
        // Nine paths fill the grid; setting MARKER at 0 turns that cell into the add cell, whose
        // delete button is GONE.
        SelectedImageAdapter adapter = new SelectedImageAdapter(activity);
        for (int i = 0; i < 9; i++) {
            adapter.getPaths().add("/sd/" + i + ".jpg");
        }
        adapter.getPaths().set(0, MARKER);
        View add = adapter.getView(0, null, parent);
        assertEquals(View.GONE, add.findViewById(R.id.umeng_comm_image_delete).getVisibility());

        // With nine photos again, a delete tap on row 3 asks for confirmation, and the left button
        // keeps the count at 9.
        adapter.getPaths().set(0, "/sd/0.jpg");
        adapter.getView(3, null, parent).findViewById(R.id.umeng_comm_image_delete).performClick();
        Dialog confirm = shown();
        confirm.findViewById(R.id.dialog_left_btn).performClick();
        assertEquals(9, adapter.getCount());
        // Confirming with the right button removes /sd/3.jpg, yet the count stays 9. The adapter
        // puts MARKER back as the last path, index 8: eight photos plus the add cell. That cell
        // has no delete button.
        adapter.getView(3, null, parent).findViewById(R.id.umeng_comm_image_delete).performClick();
        shown().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(9, adapter.getCount());
        assertFalse(adapter.getPaths().contains("/sd/3.jpg"));
        assertEquals(MARKER, adapter.getPath(8));
        assertEquals(View.GONE, adapter.getView(8, null, parent).findViewById(R.id.umeng_comm_image_delete).getVisibility());

        // an empty pick empties the grid too
        final boolean[] changed = {false};
        // Records whether observers are told of a change, to prove that setPaths with an empty
        // list notifies them.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        adapter.setPaths(new ArrayList<String>());
        assertTrue(changed[0]);
    }
}
