/*
 * Draws an arc whose sweep is the angle field, in degrees, with a 30-pixel anti-aliased stroke in
 * the colour colorTitleInvert. Changing the angle does not redraw the view on its own;
 * CircleAngleAnimation sets it and then calls requestLayout.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ir.rallevan.amatisco.R;

public class Circle extends View {

    /**
     * Canvas angles start at three o'clock and run clockwise, so 90 starts the arc at the bottom.
     */
    private static final int START_ANGLE_POINT = 90;
    private final Paint paint;
    private final RectF rect;

    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);


        //Arc paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        paint.setColor(getResources().getColor(R.color.colorTitleInvert));

        // Fixed pixel bounds, not scaled by density; the 30-pixel stroke is centred on this
        // 40-pixel box, so it spans from 15 to 85.
        rect = new RectF(30, 30, 70, 70);
        //initial angle
        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Only stores the value; the caller must trigger a redraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }
}
