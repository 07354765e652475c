/*
 * Stacks three children to show a map: a MapImageView at the bottom, an OverlayView filling the
 * same area above it and linked to it through setOverlayView, and a small logo ImageView pinned to
 * the lower-left corner. Public methods delegate. Zoom, rotation, coordinate conversion, map
 * loading and tap handling go to the map view and its controller. Overlay listing and the pause,
 * resume and destroy calls go to the overlay view.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltelor.hiroad.widget.map.layer.OverlayItem;
import com.soltelor.hiroad.widget.overlay.MapImageView;
import com.soltelor.hiroad.widget.overlay.OnOverlayTapListener;
import com.soltelor.hiroad.widget.overlay.OverlayView;

import java.io.InputStream;
import java.util.List;

/**
 * Description: 路线节点 地图显示类
 */
public class RouteNodeMapView extends FrameLayout {

    private ImageView brandImageView;
    private MapImageView mapMainView;
    private OverlayView overlayView;

    public RouteNodeMapView(Context context) {
        this(context, null);
    }

    public RouteNodeMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteNodeMapView(Context context, AttributeSet attrs, int defStyle) {
        // Children are added in drawing order, so the overlay draws above the map and the logo
        // above both. All three receive the same attrs and defStyle.
        super(context, attrs, defStyle);
        mapMainView = new MapImageView(context, attrs, defStyle);
        addView(mapMainView);
        overlayView = new OverlayView(context, attrs, defStyle);
        overlayView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Linking here gives the map view its overlay from construction on, before any loadMap
        // call.
        mapMainView.setOverlayView(overlayView);
        addView(overlayView);
        brandImageView = new ImageView(context, attrs, defStyle);
        brandImageView.setScaleType(ImageView.ScaleType.FIT_START);
        // The height is 15 dp converted to pixels and truncated, e.g. 30 px at density 2.0. The
        // width wraps the bitmap, and FIT_START scales the image to fit and aligns it to the left.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Margins of 4 dp and 10 dp lift the logo off the left and bottom edges, e.g. 8 px and 20
        // px at density 2.0.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        addView(brandImageView, lp);
    }

    /**
     * 获取地图当前旋转角度
     */
    public float getCurrentRotateDegrees() {
        // The value is read from the controller's current state on each call, so nothing is cached
        // here.
        return mapMainView.getmController().getState().getRotation();
    }

    /**
     * 获取地图当前缩放值
     */
    public float getCurrentZoomValue() {
        return mapMainView.getmController().getState().getZoom();
    }

    /**
     * 根据屏幕坐标得到地图坐标
     *
     * @param x 屏幕坐标x
     * @param y 屏幕坐标y
     * @return float[] 返回地图坐标(x,y) 数组
     */
    public float[] getMapCoordinateWithScreenCoordinate(float x, float y) {
        return mapMainView.getMapCoordinateWithScreenCoordinate(x, y);
    }

    public MapImageView getMapMainView() {
        return mapMainView;
    }

    /**
     * 获取图层的最大缩放范围
     */
    public float getMaxZoomValue() {
        // The maximum comes from the controller's settings rather than from its live state.
        return mapMainView.getmController().getSettings().getMaxZoom();
    }

    /**
     * 获取当前的OverLays
     *
     * @return 返回当前的OverLays
     */
    public List<OverlayItem> getOverLays() {
        return overlayView.getOverLays();
    }

    /**
     * 加载地图
     *
     * @param inputStream 地图inputStream
     */
    public void loadMap(InputStream inputStream) {
        // Both loadMap overloads hand the source straight to the map view's setImage.
        mapMainView.setImage(inputStream);
    }

    /**
     * 加载地图
     *
     * @param assetName 地图路径名称
     */
    public void loadMap(String assetName) {
        mapMainView.setImage(assetName);
    }

    public void onDestroy() {
        // Only the overlay view is told; the map view gets no lifecycle call from onPause,
        // onResume or onDestroy.
        overlayView.onDestroy();
    }

    public void onPause() {
        overlayView.onPause();
    }

    public void onResume() {
        overlayView.onResume();
    }

    /**
     * 设置地图左下角的LOGO,注意不要太大了，设置高度15dp为佳
     *
     * @param logoBitmap logo图片
     */
    public void setBrandBitmap(Bitmap logoBitmap) {
        // The logo view's height is fixed at 15 dp by its layout params, so a taller bitmap is
        // scaled down to fit.
        brandImageView.setImageBitmap(logoBitmap);
    }

    /**
     * 设置地图Overlay点击监听
     *
     * @param onOverlayTapListener Overlay点击监听
     */
    public void setOnOverlayOnTapListener(OnOverlayTapListener onOverlayTapListener) {
        // The tap listener is registered on the map view, not on the overlay view.
        mapMainView.setOnOverlayOnTapListener(onOverlayTapListener);
    }

}
