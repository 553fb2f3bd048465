/*
 * Shows a GIF in a borderless, centered, transparent dialog that blocks until closed. The
 * GifImageView must be set first, or show does nothing. The dialog is built once, on the first
 * show, and reused after that.
 */
package com.gg.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * GIF动画显示
 */
public class GifLoadingHelper {
    private GifDialog dialog;
    private GifImageView gifView;

    public void dismiss() {
        // Checking isShowing makes extra calls safe, both before any show and after the dialog is
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(Activity activity) {
        if (gifView == null) {
            return;
        }
        // The dialog keeps the activity from the first call, so later calls show it in that same
        // window even if they pass another activity.
        if (null == dialog) {
            dialog = new GifDialog(activity);
            // Back presses and outside taps can't close it, so only dismiss() hides it.
            dialog.setCancelable(false);
        }
        dialog.show();

    }

    public void setGifView(GifImageView gifView) {
        this.gifView = gifView;
    }

    class GifDialog extends Dialog {
        public GifDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置为无标题

            WindowManager.LayoutParams lps = getWindow().getAttributes();
            // 设置背景层透明度
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 设置显示位置
            lps.gravity = Gravity.CENTER;

            // The outer gifView becomes the content when the dialog is built, so a view set later
            // through setGifView never reaches an existing dialog.
            setContentView(gifView, lps);
            gifView.d();
            // 将属性设置给窗体
            getWindow().setAttributes(lps);
        }
    }
}
