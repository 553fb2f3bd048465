/*
 * Confirmation dialog with a title, a message, positive and negative buttons, plus a cancel button
 * and a tappable background. Each control sets resultCode and dismisses: cancel or background give
 * 0, positive gives 1, negative gives 2. onDismiss passes that code to the listener. Setters may
 * run before the view exists; their values are stored and applied in onViewCreated. show()
 * configures a new instance and adds it through the activity's fragment manager.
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

public class ThreeBtnTipsDialog extends DialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean fullScreen = true;
    private ButtonResultListener resultListener;
    /**
     * Defaults to 0, so a dismissal that goes through none of the buttons, such as back, reports
     * 0.
     */
    private int resultCode = 0;
    private TextView messageView;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TouchAlphaListener touchListener = new TouchAlphaListener();


    /**
     * Empty text is ignored and keeps the previous value, which is the layout's own text if none
     * was ever set. Once the view exists, the button updates at once.
     */
    public void setPositiveText(String str){
        if (StringUtil.isEmpty(str)){
            return;
        }
        positiveText = str;
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
        }
    }
    public void setMessage(String message){
        this.message = message;
    }
    /**
     * An empty title hides the title view if it exists, but leaves the stored title unchanged.
     */
    public void setTitle(String title){
        if (StringUtil.isEmpty(title)){
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            return;
        }
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the window settings in onResume determine its size.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "com_gg_overseas_dialog_three_btn_tips"), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener fires on every dismissal with whatever code was last set.
        super.onDismiss(dialog);
        if (resultListener != null) {
            resultListener.onResult(resultCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // One-shot: the first resume stretches the dialog window to match its parent, and the flag
        // then skips this on later resumes.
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
        negativeButton = view.findViewById(ResourceUtil.getId(getActivity(),"tv_negative_button"));
        positiveButton = view.findViewById(ResourceUtil.getId(getActivity(),"tv_positive_button"));
        messageView.setText(message);
        // Visibility is decided here because setTitle may have run before titleView existed and
        // could not hide it then.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Reapplies the stored button texts to the new views; null or empty values leave the
        // layout's text.
        setPositiveText(positiveText);
        setNegativeText(negativeText);
        view.findViewById(ResourceUtil.getId(getActivity(), "fl_content")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 0;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity(), "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 0;
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity(), "tv_cancel")).setOnTouchListener(touchListener);
        positiveButton.setOnTouchListener(touchListener);
        negativeButton.setOnTouchListener(touchListener);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 1;
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 2;
                dismiss();
            }
        });
    }

    /**
     * Everything is set before show() so onViewCreated finds the values. The tag is the class's
     * simple name.
     */
    public static ThreeBtnTipsDialog show(Activity context, String title, String message, String positiveText, String negativeText, ButtonResultListener resultListener) {
        ThreeBtnTipsDialog dialog = new ThreeBtnTipsDialog();
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setNegativeText(negativeText);
        dialog.setPositiveText(positiveText);
        dialog.setResultListener(resultListener);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "com_gg_overseas_dialog_theme"));
        dialog.show(context.getFragmentManager(), ThreeBtnTipsDialog.class.getSimpleName());
        return dialog;
    }
    public void setNegativeText(String str){
        if (StringUtil.isEmpty(str)){
            return;
        }
        negativeText = str;
        if (negativeButton != null) {
            negativeButton.setText(negativeText);
        }
    }


    public void setResultListener(ButtonResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public interface ButtonResultListener {
        void onResult(int resultCode);
    }
}
