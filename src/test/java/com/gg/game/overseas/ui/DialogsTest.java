/*
 * Tests the SDK's small dialogs and two loading widgets under Robolectric. The dialog tests show a
 * dialog, idle the main looper so its fragment transaction runs, read texts by resource id name,
 * tap a view, and compare the int the dialog passed to its callback, which results collects. The
 * GIF test checks that nothing shows until a GIF view is set and that dismiss hides the dialog.
 * The ProgressView test draws the view onto bitmap canvases and reads the arcs recorded by the
 * legacy canvas shadow.
 */
package com.gg.game.overseas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.gg.base.widget.GifLoadingHelper;
import com.gg.base.widget.ProgressView;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogsTest extends SdkTestCase {
    /**
     * Each dialog callback appends its result here; tap reads the last entry.
     */
    private final List<Integer> results = new ArrayList<>();

    /** The dialog now showing, after the fragment transaction ran. */
    private static Dialog shown() {
        // Idling runs pending main-looper tasks, where the transaction that shows the dialog runs;
        // before that, the latest dialog may not be this one yet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String text(Dialog dialog, String id) {
        View view = dialog.findViewById(ResourceUtil.getId(activity, id));
        // GONE and INVISIBLE views both give null, which lets a test assert that a view is hidden.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Taps the view and returns the result the dialog reported. */
    private int tap(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every tapped view must close the dialog; if no result was reported, results.get throws
        // because the index is -1.
        assertFalse(dialog.isShowing());
        return results.get(results.size() - 1);
    }

    @Test
    public void tipsDialogShowsItsTextsAndReports1() {
        TipsDialog.show(activity, "Notice", "Saved.", results::add);
        Dialog dialog = shown();
        assertEquals("Notice", text(dialog, "tv_title"));
        assertEquals("Saved.", text(dialog, "tv_msg"));
        assertEquals(1, tap(dialog, "tv_confirm"));
    }

    @Test
    public void confirmTipsDialogReports1ForConfirmAnd0ForCancel() {
        ConfirmTipsDialog.show(activity, "Delete", "Delete the save?", results::add);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("Delete", "Delete the save?", "Cancel", "OK"),
                Arrays.asList(text(dialog, "tv_title"), text(dialog, "tv_msg"), text(dialog, "tv_cancel"), text(dialog, "tv_confirm")));
        assertEquals(1, tap(dialog, "tv_confirm"));
        // An empty title leaves the title view hidden, so text returns null for it.
        ConfirmTipsDialog.show(activity, "", "Delete the save?", results::add);
        dialog = shown();
        assertNull("no title, no title view", text(dialog, "tv_title"));
        assertEquals(0, tap(dialog, "tv_cancel"));
    }

    @Test
    public void threeButtonDialogReportsEachButton() {
        // Button i must report the i-th value of {1, 2, 0, 0}: positive 1, negative 2, cancel 0,
        // and a tap on the content area 0; a new dialog is shown each round because every tap
        // closes it.
        String[] buttons = {"tv_positive_button", "tv_negative_button", "tv_cancel", "fl_content"};
        for (int i = 0; i < buttons.length; i++) {
            ThreeBtnTipsDialog.show(activity, "Update", "A new version is out.", "Update", "Later", results::add);
            Dialog dialog = shown();
            assertEquals(Arrays.asList("Update", "A new version is out.", "Update", "Later", "Cancel"),
                    Arrays.asList(text(dialog, "tv_title"), text(dialog, "tv_msg"), text(dialog, "tv_positive_button"),
                            text(dialog, "tv_negative_button"), text(dialog, "tv_cancel")));
            assertEquals(new int[]{1, 2, 0, 0}[i], tap(dialog, buttons[i]));
        }
    }

    @Test
    public void gifLoadingHelperShowsAndDismissesTheGif() throws Exception {
        GifLoadingHelper loading = new GifLoadingHelper();
        loading.show(activity);
        // No dialog has been shown in this test yet, so null shows that show did nothing without a
        // GIF view.
        assertNull("nothing to show without a GIF", ShadowDialog.getLatestDialog());
        GifImageView gif = new GifImageView(activity);
        // The raw resource is copied into memory because setBytes takes a byte array.
        InputStream in = activity.getResources().openRawResource(ResourceUtil.getRawId(activity, "icon_loading"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        gif.setBytes(bytes.toByteArray());
        loading.setGifView(gif);
        loading.show(activity);
        Dialog dialog = shown();
        // Attached to a window means the GIF view sits inside the shown dialog.
        assertTrue(gif.isAttachedToWindow());
        loading.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressViewDrawsItsRingAndAnimatesTheArc() {
        ProgressView progress = new ProgressView(activity);
        // Exact specs fix the view at 200 by 100 pixels, and layout gives it those bounds before
        // it is drawn.
        progress.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        progress.layout(0, 0, 200, 100);
        ShadowCanvas.ArcPaintHistoryEvent ring = arcs(progress).get(0);
        assertEquals(360f, ring.sweepAngle, 0f);
        // The ring's oval is inset by 10 dp at the top and the bottom: at density 1.0 its height
        // is 100 - 20 = 80, at density 2.0 it is 60, with 1 px of tolerance.
        assertEquals(100f - 2 * progress.getContext().getResources().getDisplayMetrics().density * 10, ring.oval.height(), 1f);
        // Before start, the second arc has no sweep.
        assertEquals(0f, arcs(progress).get(1).sweepAngle, 0f);
        progress.start();
        // idleFor advances the looper clock by 600 ms and runs the frames due in that time, so the
        // arc has moved by more than the 1 degree tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(0f, arcs(progress).get(1).sweepAngle, 1f);
        progress.stop();
    }

    private static List<ShadowCanvas.ArcPaintHistoryEvent> arcs(View view) {
        // A new canvas per call keeps the history to this one draw, so index 0 is the ring and
        // index 1 the moving arc.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<ShadowCanvas.ArcPaintHistoryEvent> arcs = new ArrayList<>();
        for (int i = 0; i < shadow.getArcPaintHistoryCount(); i++) arcs.add(shadow.getDrawnArc(i));
        return arcs;
    }
}
