// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): window helpers.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {

    /** Lets the activity below show through while this one is dragged away. */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
