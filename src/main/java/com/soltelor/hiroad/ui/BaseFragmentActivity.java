package com.soltelor.hiroad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltelor.hiroad.application.HiRoadApplication;

/**
 * Base for the screens that switch fragments in one container. Subclasses inject their own views
 * and set their status bar.
 */
@SuppressLint("Registered")
public class BaseFragmentActivity extends FragmentActivity {
    protected HiRoadApplication hiRoadApplication;
    protected FragmentManager mFragmentManager;
    /**
     * The fragment shown in the container; null until one is added.
     */
    protected Fragment mCurrentFragment;
    private int fragmentContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiRoadApplication = (HiRoadApplication) getApplication();
        mFragmentManager = getSupportFragmentManager();
    }

    public void setFragmentContainerId(int containerId) {
        fragmentContainerId = containerId;
    }

    /**
     * Makes containerId the container and adds the fragment to it as the shown one.
     */
    public void addFragment(int containerId, Fragment fragment) {
        fragmentContainerId = containerId;
        mFragmentManager.beginTransaction().add(containerId, fragment).commit();
        mCurrentFragment = fragment;
    }

    /**
     * Hides the shown fragment and shows this one, adding it to the container the first time.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(fragmentContainerId, fragment);
        }
        transaction.commit();
        mCurrentFragment = fragment;
    }

    /**
     * Puts the fragment in the container in place of what it holds.
     */
    public void replaceFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit();
        mCurrentFragment = fragment;
    }

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethod(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
