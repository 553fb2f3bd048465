/*
 * Public entry point for sharing: callers set a model, activity, platform and callback through
 * Builder and then call share. share checks that the SDK is initialized and that the platform and
 * model are set, logging and returning on the first failed check, then passes itself to the
 * FacebookShare singleton for FACEBOOK.
 */
package com.synelia.ggsdk.share;

import android.app.Activity;

import com.synelia.ggsdk.share.model.IShareModel;
import com.synelia.ggsdk.share.model.SharePlatform;
import com.gg.game.overseas.SdkManager;
import com.gg.game.overseas.Logger;

public class ShareAction extends ShareBase{

    private SharePlatform platform;

    public SharePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SharePlatform platform) {
        this.platform = platform;
    }

    /**
     * Private, so instances come only from Builder, which may pass nulls for any unset field.
     */
    private ShareAction(IShareModel shareModel, Activity context, SharePlatform platform, IShareCallback callback) {
        this.shareModel = shareModel;
        this.context = context;
        this.platform = platform;
        this.callback = callback;
    }

    @Override
    public void share() {
        // A failed check only logs and returns, so the callback hears nothing in these cases.
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.error("未初始化或初始化失败");
            return;
        }

        if (platform == null) {
            Logger.error("share filed , platform is null");
            return;
        }

        if (shareModel == null) {
            Logger.error("share filed , can not get share model");
            return;
        }

        // A platform without a case here leaves fbShare null, and the call does nothing.
        FacebookShare fbShare = null;
        switch (platform) {
            case FACEBOOK:
                fbShare = FacebookShare.getInstance();
                fbShare.prepare(this);
                break;
            default:
                break;
        }
        if (fbShare!=null){
            fbShare.share();
        }
    }


    /**
     * build does no validation; missing values are caught only when share runs.
     */
    public static class Builder{
        private SharePlatform platform;
        private IShareCallback callback;
        private Activity context;
        private IShareModel shareModel;

        public Builder setShareModel(IShareModel shareModel) {
            this.shareModel = shareModel;
            return this;
        }

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setCallback(IShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPlatform(SharePlatform platform) {
            this.platform = platform;
            return this;
        }

        public ShareAction build(){
            return new ShareAction(shareModel,context,platform,callback);
        }
    }
}
