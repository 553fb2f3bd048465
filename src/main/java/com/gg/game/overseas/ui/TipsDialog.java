/*
 * One-button tip dialog showing a title and a message. Title and message are stored and applied
 * when the view is created. Tapping confirm or the background dismisses it, and onDismiss reports
 * resultCode to the listener. resultCode starts at 1 and is only ever set to 1, so every dismissal
 * reports 1.
 */
package com.gg.game.overseas.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.StringUtil;
import com.gg.game.overseas.TouchAlphaListener;

public class TipsDialog extends DialogFragment {

    private String title;
    private String message;

    private boolean fullScreen = true;
    private ResultListener resultListener;
    /**
     * Never takes any value but 1, so the listener cannot tell confirm from other dismissals.
     */
    private int resultCode = 1;
    private TextView messageView;
    private TextView titleView;
    private TouchAlphaListener touchListener = new TouchAlphaListener();


    public void setMessage(String message){
        this.message = message;
    }
    /**
     * An empty title is ignored; unlike ThreeBtnTipsDialog, the title view is never hidden here.
     */
    public void setTitle(String title){
        if (StringUtil.isEmpty(title)){
            return;
        }
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the view is not rebuilt on rotation.
        Logger.log("横竖切换");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "com_gg_overseas_dialog_tips"), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultListener != null) {
            resultListener.onResult(resultCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // One-shot: the first resume stretches the dialog window to full size, and later resumes
        // skip it.
        if (fullScreen) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(layoutParams);
            fullScreen = false;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(ResourceUtil.getId(getActivity(), "tv_msg"));
        titleView = view.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        messageView.setText(message);
        // An empty title leaves whatever text the layout defines.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
        // A background tap dismisses without touching resultCode, so it still reports 1.
        view.findViewById(ResourceUtil.getId(getActivity(), "fl_content")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity(), "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 1;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity(), "tv_confirm")).setOnTouchListener(touchListener);
    }

    /**
     * Message, title and listener are set before show() so onViewCreated can read them. The dialog
     * uses the frameless style with the SDK dialog theme.
     */
    public static TipsDialog show(Activity context, String title, String message, ResultListener resultListener) {
        TipsDialog dialog = new TipsDialog();
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setResultListener(resultListener);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "com_gg_overseas_dialog_theme"));
        dialog.show(context.getFragmentManager(), TipsDialog.class.getSimpleName());
        return dialog;
    }


    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public interface ResultListener {
        void onResult(int resultCode);
    }
}
