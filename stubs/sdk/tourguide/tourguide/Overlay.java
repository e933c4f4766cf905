/*
 * Stand-in for the TourGuide library (tourguide.tourguide): the translucent dark layer over the
 * screen, with the target view left uncovered.
 */
package tourguide.tourguide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Overlay {

    private final Paint paint = new Paint();

    public Overlay() {
        paint.setColor(0x99000000);
    }

    /** Dims a width x height area except the hole. */
    void draw(Canvas canvas, int width, int height, Rect hole) {
        canvas.drawRect(0, 0, width, hole.top, paint);
        canvas.drawRect(0, hole.bottom, width, height, paint);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
        canvas.drawRect(hole.right, hole.top, width, hole.bottom, paint);
    }
}
