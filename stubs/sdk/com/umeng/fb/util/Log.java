// Stand-in for the Umeng feedback SDK (com.umeng.fb.util.Log): the switch for the feedback module's log
// output (the stand-in logs its syncs when it is on).
package com.umeng.fb.util;

public class Log {

    public static boolean LOG = false;
}
