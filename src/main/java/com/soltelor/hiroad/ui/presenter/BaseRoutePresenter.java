package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.ui.base.ContextHelper;

/**
 * Base of the presenters of one route's screens, made for the route's id.
 */
public class BaseRoutePresenter extends ContextHelper {

    public BaseRoutePresenter(Context context, String routeId) {
        super(context);
    }
}
