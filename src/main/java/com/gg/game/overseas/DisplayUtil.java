/*
 * Pixel helpers: status bar height from the system dimen resource, and dp converted to rounded px.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.content.Context;

public final class DisplayUtil {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is absent, and the height is then 0.
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.625 is 26.25 + 0.5,
        // which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
