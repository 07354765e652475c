package com.soltelor.hiroad.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login state: a member who logged in is logged in, a guest (flag 0) and no user are not. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadApplicationTest {

    @Test
    public void onlyAStoredMemberIsLoggedIn() {
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        app.setUser(user);
        assertSame(user, AppDataStore.getInstance().getUser());
        assertFalse(app.isLogin());
        user.setFlag(1);
        assertTrue(app.isLogin());
        app.setUser(null);
        assertFalse(app.isLogin());
    }
}
