package com.soltelor.hiroad.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.soltelor.hiroad.crypto.RegionBitmapCache;
import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.widget.map.layer.OverlayItem;
import com.soltelor.hiroad.widget.overlay.MapImageView;
import com.soltelor.hiroad.widget.overlay.OnOverlayTapListener;

import java.io.File;

/**
 * One scenic spot on the route map: its picture (cached, or read from the scenic files folder),
 * drawn over the spot's rect in map coordinates. A tap inside that rect goes to the map's overlay tap listener.
 */
public class ScenicOverlayItem extends OverlayItem {

    private MapImageView mapView;
    private MapRouteScenicModel scenicModel;
    private Bitmap bitmap;

    public ScenicOverlayItem(MapImageView mapView, MapRouteScenicModel scenicModel, String scenicFilesDir) {
        this.mapView = mapView;
        this.scenicModel = scenicModel;
        bitmap = RegionBitmapCache.getInstance().getFile(
                new File(scenicFilesDir, scenicModel.getLocalImgRelPath()).getPath(), scenicModel.getSoftCacheKey());
    }

    public MapRouteScenicModel getScenicModel() {
        return scenicModel;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoom, float rotation, Paint paint) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, null, scenicModel.getRect(), paint);
        canvas.restore();
    }

    @Override
    public boolean onTap(MotionEvent event) {
        float[] point = mapView.getMapCoordinateWithScreenCoordinate(event.getX(), event.getY());
        Rect rect = scenicModel.getRect();
        if (!rect.contains((int) point[0], (int) point[1])) {
            return false;
        }
        OnOverlayTapListener listener = mapView.getOnOverlayOnTapListener();
        if (listener != null) {
            listener.onTap(this);
        }
        return true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // the bitmap stays in the cache, which the map's presenter filled as it cut the pictures
        bitmap = null;
    }
}
