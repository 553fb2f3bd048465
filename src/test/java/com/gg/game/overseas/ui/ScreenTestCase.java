/*
 * Helpers that open SDK activities with Robolectric and find their views by resource name through
 * ResourceUtil, so tests address views by the names used in the layouts. Subclasses collect what
 * the screens report in reports, with settingCallback as the account-setting listener.
 */
package com.gg.game.overseas.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.SdkTestCase;
import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The SDK's screens as a user sees them: texts and platform rows. */
public abstract class ScreenTestCase extends SdkTestCase {
    /** What the screens report, as "code message platform" or "platform token". */
    protected final List<String> reports = new ArrayList<>();
    /**
     * Joins code, message and platform with spaces, e.g. "3 Login has expired. Please log in
     * again. UNKNOWN".
     */
    protected final IGGAccountSettingCallback settingCallback = (code, msg, platform) -> reports.add(code + " " + msg + " " + platform);

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible; a null
        // intent opens the screen with no extras, so it relies on static state such as a callback
        // set beforehand.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <V extends View> V view(Activity screen, String id) {
        return screen.findViewById(ResourceUtil.getId(screen, id));
    }

    static String text(Activity screen, String id) {
        return ScreenTestCase.<TextView>view(screen, id).getText().toString();
    }

    /** The names on the rows of the platform list. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(ResourceUtil.getId(screen, "lv_platform"));
        List<String> names = new ArrayList<>();
        // Only the ListView's laid-out children are read, so rows outside the visible area are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(ResourceUtil.getId(screen, "tv_platform_name"));
            names.add(name.getText().toString());
        }
        return names;
    }

    static void tapRow(Activity screen, int position) {
        ListView list = screen.findViewById(ResourceUtil.getId(screen, "lv_platform"));
        // The click goes to the row's ll_platform_item view, not the ListView's item click;
        // position counts laid-out children, as rows does.
        list.getChildAt(position).findViewById(ResourceUtil.getId(screen, "ll_platform_item")).performClick();
    }
}
