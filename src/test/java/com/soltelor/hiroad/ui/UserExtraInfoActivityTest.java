package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The medals tab of the member's garage, medals and collections, as the home's menu opens it, and the medal dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserExtraInfoActivityTest {

    @Test
    public void medalDialogClosesOrOpensTheRoutesTheMedalAsksFor() {
        HiRoadApplication app = SignedIn.member("13800000010");
        PostedEvents events = new PostedEvents();
        ActivityController<UserExtraInfoActivity> controller = Robolectric.buildActivity(UserExtraInfoActivity.class,
                new Intent(app, UserExtraInfoActivity.class).putExtra("position", 3)).setup();
        events.await(UserMedalResponse.class);
        View row = HiRoadHomeNewActivityTest.bound((RecyclerView) controller.get().findViewById(R.id.medal_list), 0);

        // the newcomer's medal, won by a member: nothing to do but close
        row.findViewById(R.id.left_bg_view).performClick();
        Dialog medal = ShadowDialog.getLatestDialog();
        assertEquals("初来乍到", ((TextView) medal.findViewById(R.id.medal_name)).getText().toString());
        assertEquals(View.GONE, medal.findViewById(R.id.user_medal_action).getVisibility());
        medal.findViewById(R.id.action_img).performClick();
        assertFalse(medal.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the explorer's medal: its button goes browsing routes
        row.findViewById(R.id.right_bg_view).performClick();
        medal = ShadowDialog.getLatestDialog();
        TextView browse = medal.findViewById(R.id.user_medal_action);
        assertEquals("立刻去浏览", browse.getText().toString());
        browse.performClick();
        assertFalse(medal.isShowing());
        assertEquals(RouteSearchResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        events.close();
        controller.pause().stop().destroy();
        app.setUser(null);
        app.setLocationEvent(null);
    }
}
