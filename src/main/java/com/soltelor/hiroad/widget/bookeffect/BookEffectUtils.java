package com.soltelor.hiroad.widget.bookeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

/**
 * 工具类
 */

public class BookEffectUtils {

    /**
     * 截取一个View的视图
     *
     * @param view   View对象
     * @param bitmap 绘制目标位图
     * @return 绘制后的位图
     */
    public static Bitmap captureView(View view, Bitmap bitmap) {
        // Draws at full size, so a 400x800 view fills a 400x800 bitmap.
        //创建画布
        Canvas canvas = new Canvas(bitmap);
        //将View中的内容画到画布上
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 求直线p1p2与直线p3p4的交点
     */
    public static PointF lineIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF ins = new PointF();
        float x;
        float y;

        float d1 = (p2.y - p1.y) / (p2.x - p1.x);//k1
        float d2 = (p4.y - p3.y) / (p4.x - p3.x);//k2
        // Y-intercept of line p1p2, the same as p1.y - k1 * p1.x.
        float a1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
        float a2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);

        x = (a2 - a1) / (d1 - d2);
        y = d1 * x + a1;

        ins.set(x, y);
        return ins;
    }

}
