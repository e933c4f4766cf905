/*
 * Stand-in for the TourGuide library (tourguide.tourguide): the marker drawn on the middle of the
 * target view, a white ring around a white dot.
 */
package tourguide.tourguide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Pointer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the marker on the centre of target; density scales it to the screen. */
    void draw(Canvas canvas, Rect target, float density) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), 5 * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), 14 * density, paint);
    }
}
