/*
 * An Animation that moves a Circle's angle from the value the circle had at construction to
 * newAngle, in proportion to the interpolated time.
 */
package ir.rallevan.amatisco.myClasses;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation {

    private Circle circle;
    private float oldAngle;
    private float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        // The start angle is read here, not when the animation starts, so changes to the circle in
        // between are ignored.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {

        // Linear interpolation: going from 0 to 360, interpolatedTime 0.25 gives 90.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        circle.setAngle(angle);
        circle.requestLayout();
    }
}
