/*
 * Holds the activity, share model and callback common to share actions; ShareAction fills them
 * from its builder, and FacebookShare copies them in prepare before showing a dialog.
 */
package com.synelia.ggsdk.share;

import android.app.Activity;

import com.synelia.ggsdk.share.model.IShareModel;

public abstract class ShareBase {
    protected Activity context;

    protected IShareModel shareModel;
    protected IShareCallback callback;

    public IShareCallback getCallback() {
        return callback;
    }

    public Activity getContext() {
        return context;
    }

    public IShareModel getShareModel() {
        return shareModel;
    }

    public abstract void share();

    public void setCallback(IShareCallback callback) {
        this.callback = callback;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setShareModel(IShareModel shareModel) {
        this.shareModel = shareModel;
    }
}
