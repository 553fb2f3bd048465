/*
 * Shows Facebook share dialogs for link, photo, video or mixed-media models and reports the
 * outcome to an IShareCallback. A caller first passes a filled ShareBase to prepare, which copies
 * its activity, model and callback, builds a new ShareDialog bound to the shared CallbackManager,
 * records analytics labels and registers this object with the activity life dispatcher. share then
 * picks a content builder by the model's runtime type and shows the dialog. The result comes back
 * through onActivityResult into the CallbackManager, which calls onSuccess, onCancel or onError;
 * each one unregisters the listener and forwards to the callback. One lazily created instance
 * serves every share, so each prepare overwrites the fields of the previous one.
 */
package com.synelia.ggsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.synelia.ggsdk.share.model.ShareImage;
import com.synelia.ggsdk.share.model.ShareMedia;
import com.synelia.ggsdk.share.model.ShareUrl;
import com.synelia.ggsdk.share.model.ShareVideo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.StringUtil;
import com.gg.game.overseas.api.ActivityLifeListener;
import com.gg.game.overseas.util.ActivityLifeDispatcher;
import com.gg.game.overseas.util.AnalyticsReporter;

import java.util.List;

public class FacebookShare extends ShareBase implements FacebookCallback<Sharer.Result>, ActivityLifeListener {
    /**
     * Created once in the constructor; every dialog built in prepare registers against this same
     * manager.
     */
    private CallbackManager callbackManager;
    private ShareDialog dialog;

    /**
     * Label from the model's toString, such as "link" or "image", sent to analytics on success.
     */
    private String modelName;
    /**
     * The shared URL for link models, otherwise an empty string, also sent to analytics.
     */
    private String linkUrl;

    private static FacebookShare instance;

    /**
     * Created on the first call and returned on every later call, so all shares reuse the same
     * CallbackManager and fields.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            instance = new FacebookShare();
        }
        return instance;
    }

    private FacebookShare() {
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Hands the activity result to the CallbackManager, which is how the dialog's outcome reaches
     * onSuccess, onCancel or onError; without this none of them would run.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onCancel() {
        // Unregisters first so the dispatcher stops forwarding activity results for a share that
        // has finished.
        ActivityLifeDispatcher.getInstance().removeListener(this);
        Logger.debug("取消分享");
        if (callback != null) {
            callback.onShareCancel();
        }
    }

    @Override
    public void onError(FacebookException error) {
        // The exception message becomes the failure text handed to the callback.
        ActivityLifeDispatcher.getInstance().removeListener(this);
        Logger.error("分享失败，错误信息：" + error.getMessage());
        if (callback != null) {
            callback.onShareFailed(error.getMessage());
        }
    }

    /**
     * Needs prepare to have run first, since the dialog and model are set there; a model of any
     * other type shows no dialog and triggers no callback.
     */
    @Override
    public void share() {
        if (shareModel instanceof ShareUrl) {
            ShareUrl shareUrl = (ShareUrl) shareModel;
            shareLink(shareUrl.getUrl(), shareUrl.getHashtag(), shareUrl.getQuote());
        } else if (shareModel instanceof ShareImage) {
            ShareImage shareImage = (ShareImage) shareModel;
            sharePhoto(shareImage.getBitmap(), shareImage.getHashTag());
        } else if (shareModel instanceof ShareVideo) {
            ShareVideo shareVideo = (ShareVideo) shareModel;
            shareVideo(shareVideo.getVideo(), shareVideo.getHashtag());
        } else if (shareModel instanceof ShareMedia) {
            ShareMedia shareMedia = (ShareMedia) shareModel;
            shareMedia(shareMedia.getBitmap(), shareMedia.getVideo(), shareMedia.getHashtag());
        }
    }

    public void prepare(ShareBase shareBase) {
        // A new dialog is built for each share from the caller's activity, so the context must be
        // set before prepare.
        dialog = new ShareDialog(shareBase.context);
        this.callback = shareBase.callback;
        this.shareModel = shareBase.shareModel;
        this.context = shareBase.context;
        dialog.registerCallback(callbackManager, this);

        // For example, a ShareUrl gives modelName "link" and linkUrl equal to its URL, while a
        // ShareImage gives "image" and an empty linkUrl.
        modelName = shareModel.toString();
        if (shareModel instanceof ShareUrl) {
            linkUrl = ((ShareUrl) shareModel).getUrl();
        } else {
            linkUrl = "";
        }

        Logger.debug("新建fb分享:" + modelName + "---->link?" + linkUrl);
        // The listener stays registered until one of the three result methods removes it.
        ActivityLifeDispatcher.getInstance().addListener(this);
    }

    private void shareLink(String url, String hashtag, String quote) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url));

        // An empty or null hashtag or quote is simply left out of the content.
        if (!StringUtil.isEmpty(hashtag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
        }

        if (!StringUtil.isEmpty(quote)) {
            builder.setQuote(quote);
        }
        dialog.show(builder.build());
    }


    private void sharePhoto(Bitmap picture, String hashtag) {
        // Only the one bitmap and the hashtag are used; the model's title and content are not
        // read.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(picture).build();
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                .addPhoto(photo);
        if (!StringUtil.isEmpty(hashtag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
        }
        dialog.show(builder.build());
    }

    private void shareVideo(Uri uri, String hashtag) {
        // The video is given by its local Uri rather than uploaded data.
        com.facebook.share.model.ShareVideo video = new com.facebook.share.model.ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();

        ShareVideoContent.Builder builder = new ShareVideoContent.Builder().setVideo(video);
        if (!StringUtil.isEmpty(hashtag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
        }
        dialog.show(builder.build());
    }

    // At most six media items in total; photos take their places first.
    private void shareMedia(List<Bitmap> bitmaps, List<Uri> videoUri, String hashtag) {
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        int photoCount = 0;
        if (bitmaps != null) {
            // Photos are capped at six and placed first; a null list adds no photos and leaves the
            // count at zero.
            photoCount = (bitmaps.size() < 6) ? bitmaps.size() : 6;

            for (int i = 0; i < photoCount; i++) {
                builder.addMedium(new com.facebook.share.model.SharePhoto.Builder().setBitmap(bitmaps.get(i)).build());
            }
        }

        if (videoUri != null) {
            // Videos fill only the slots photos left free: 4 bitmaps and 5 videos give 4 photos
            // and min(5, 6 - 4) = 2 videos, while 8 bitmaps give 6 photos and 0 videos.
            int videoCount = 6 - photoCount > 0 ? (videoUri.size() > (6 - photoCount) ? (6 - photoCount) : videoUri.size()) : 0;
            for (int j = 0; j < videoCount; j++) {
                builder.addMedium(new com.facebook.share.model.ShareVideo.Builder().setLocalUrl(videoUri.get(j)).build());
            }
        }

        if (!StringUtil.isEmpty(hashtag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
        }
        dialog.show(builder.build());
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        // Only a successful share is reported to analytics, tagged with the game id, "facebook",
        // the model label and the link.
        ActivityLifeDispatcher.getInstance().removeListener(this);
        Logger.debug("分享成功");
        if (callback != null) {
            callback.onShareSuccess(result.getPostId());
        }

        AnalyticsReporter.getInstance().trackShare(GGDataSupport.getGameId(context), "facebook", modelName, linkUrl);
    }
}
