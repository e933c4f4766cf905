/*
 * Stand-in for the TourGuide library (tourguide.tourguide): the text box of a tip, with a title,
 * a description, where it sits beside the target and what a tap on it does.
 */
package tourguide.tourguide;

import android.view.Gravity;
import android.view.View;

public class ToolTip {

    String title;
    String description;
    int gravity = Gravity.BOTTOM;
    View.OnClickListener onClickListener;

    /** The bold first line. */
    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The text under the title. */
    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Where the box sits beside the target: Gravity.TOP above it, otherwise below; Gravity.LEFT or
     * RIGHT puts it to that side, otherwise it is centred on the target.
     */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Called when the box is tapped. */
    public ToolTip setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
