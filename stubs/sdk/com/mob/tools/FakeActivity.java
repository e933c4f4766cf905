// Stand-in for Mob tools (com.mob.tools.FakeActivity): base of ShareSDK's in-app share screens; only the
// finish hook subclasses override.
package com.mob.tools;

public class FakeActivity {

    /** Called when the screen closes; true stops the close. */
    public boolean onFinish() {
        return false;
    }
}
