/*
 * Supplies points on a cubic Bézier curve to an animator, which passes the fraction t and the
 * start and end points, while the two control points stay fixed from construction.
 */
package com.draroto.app.ui.Love;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 自定义贝塞尔曲线
public class BasEvaluator implements TypeEvaluator<PointF> {

    private PointF p1;
    private PointF p2;

    public BasEvaluator(PointF p1, PointF p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue,
                              PointF endValue) {
        PointF pointF = new PointF();
        float temp = 1 - t;
        // At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125 for start, p1, p2 and end; t =
        // 0 gives start and t = 1 gives end.
        pointF.x = temp * temp * temp * startValue.x + 3 * temp * temp * t * p1.x + 3 * temp * t * t * p2.x + t * t * t * endValue.x;
        pointF.y = temp * temp * temp * startValue.y + 3 * temp * temp * t * p1.y + 3 * temp * t * t * p2.y + t * t * t * endValue.y;
        return pointF;
    }
}
