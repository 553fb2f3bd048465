/*
 * A full-screen confirm dialog that shows a message and an optional title, then reports one
 * integer to a ResultListener when it goes away. show() builds it, stores the texts and listener,
 * applies the frameless theme and adds it to the activity's fragment manager; the views read the
 * stored texts once they are created. Cancel, confirm and a tap on the content area each set the
 * result and dismiss, and onDismiss delivers that result.
 */
package com.gg.game.overseas.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.StringUtil;
import com.gg.game.overseas.TouchAlphaListener;

public class ConfirmTipsDialog extends DialogFragment  {
    /**
     * Lets onResume resize the window only the first time it runs.
     */
    private boolean firstResume = true;
    private TextView messageView;
    private String message;
    private String title;
    private ResultListener resultListener;
    // 0 = 取消, 1 = 确认
    private int result = 0;
    private TextView titleView;
    private TouchAlphaListener touchListener;

    /**
     * May be called before or after the view exists: a non-empty title is always stored, and it is
     * applied to the view only if the view has been created. An empty title hides an existing view
     * and leaves the stored text untouched.
     */
    public void setTitle(String title) {
        if (StringUtil.isEmpty(title)) {
            if (titleView != null) titleView.setVisibility(View.GONE);
            return;
        }
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public ConfirmTipsDialog() {
        touchListener = new TouchAlphaListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout comes from a resource name looked up at run time.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "com_gg_overseas_dialog_confirm_tips"), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every way of closing passes through here, so the listener gets 1 only after confirm, and
        // 0 for cancel, a content tap or any dismissal that never set the result.
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            // Stretches the dialog window to match the parent in both directions; after the first
            // resume the change is not repeated.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(layoutParams);
            firstResume = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_msg"));
        titleView = view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_title"));
        messageView.setText(message);
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // A tap anywhere on the content area counts as cancel.
        view.findViewById(ResourceUtil.getViewId(getActivity(), "fl_content")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_cancel")).setOnTouchListener(touchListener);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_confirm")).setOnTouchListener(touchListener);
    }

    public static ConfirmTipsDialog show(Activity activity,String title, String msg, ResultListener listener) {
        ConfirmTipsDialog dialog = new ConfirmTipsDialog();
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setResultListener(listener);
        // The style is set before show() because a DialogFragment applies its style when the
        // dialog is created.
        dialog.setStyle(STYLE_NO_FRAME,ResourceUtil.getStyleId(activity, "com_gg_overseas_dialog_theme"));
        dialog.show(activity.getFragmentManager(), ConfirmTipsDialog.class.getSimpleName());
        return dialog;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(int result);
    }

}
