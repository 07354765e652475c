package com.soltelor.hiroad.ui.zqt;

import android.os.Bundle;

import com.soltelor.hiroad.ui.BaseFragmentActivity;
import com.soltelor.hiroad.ui.fragment.HomeFindLongFragment;

/**
 * The route finder that the home screen opens: it hosts HomeFindLongFragment, whose routes open the
 * route detail.
 */
public class ZQTFindActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            addFragment(android.R.id.content, new HomeFindLongFragment());
        }
    }
}
