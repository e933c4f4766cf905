// Stand-in for Mob tools (com.mob.tools.utils.R): looks up the app's resources by name.
package com.mob.tools.utils;

import android.content.Context;

public class R {

    /** The id of string resource name in the app's package, or 0 if there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
