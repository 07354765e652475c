package com.soltelor.hiroad.widget;

import android.opengl.GLSurfaceView;

import cn.garretix.engine.HiRoadArActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR screen's GL renderer: hands each GL step on to the native engine, and stops drawing once
 * HiRoadArActivity.stopRender is set.
 */
public class NativeRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        HiRoadArActivity.nativeInitGL();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        HiRoadArActivity.nativeResizeGL(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!HiRoadArActivity.stopRender) {
            HiRoadArActivity.nativeRender();
        }
    }
}
