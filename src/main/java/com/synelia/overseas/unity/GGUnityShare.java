/*
 * Builds a share request from plain Unity arguments and launches it through ShareAction, with
 * results relayed back to Unity. share picks a delivery Handler: GGUnityClient's if init ran,
 * otherwise one on the caller's Looper. Then, on the UI thread, it maps the int platform and model
 * codes to SDK types, decodes files into Bitmap or Uri values and starts the share. Results reach
 * the callback stored by setCallback, reposted on that Handler. setCallback can be called before
 * or after share, since the callback is looked up when each result arrives.
 */
package com.synelia.overseas.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.synelia.ggsdk.share.IShareCallback;
import com.synelia.ggsdk.share.ShareAction;
import com.synelia.ggsdk.share.model.IShareModel;
import com.synelia.ggsdk.share.model.ShareImage;
import com.synelia.ggsdk.share.model.ShareMedia;
import com.synelia.ggsdk.share.model.SharePlatform;
import com.synelia.ggsdk.share.model.ShareUrl;
import com.synelia.ggsdk.share.model.ShareVideo;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook自定义分享
 */
public class GGUnityShare {

    /**
     * Static and shared by all shares; while it is null, results are dropped.
     */
    private static IShareCallback callback;

    /**
     * Overwritten at the start of every share call, so results of an earlier share still pending
     * are posted to whichever Handler the latest call chose.
     */
    private static Handler unityHandler;

    /**
     * Model codes accepted by share; any other value leaves the model null.
     */
    public interface GGUnityShareModel {
        int SHARE_URL = 1;
        int SHARE_IMAGE = 2;
        int SHARE_VIDEO = 3;
        int SHARE_MEDIA = 4;
    }

    /**
     * Only one platform code exists; other values leave the platform null when the share is built.
     */
    public interface GGUnitySharePlatform {
        int FACEBOOK = 1;
    }

    public static void setCallback(IShareCallback shareCallback) {
        callback = shareCallback;
    }

    /**
     * 自定义分享
     * @param sharePlatform 分享到哪个平台
     * @param shareModel    分享类型，例如链接，图片，视频
     * @param url           分享链接
     * @param imagePaths    图片路径
     * @param videoPaths    视频路径
     * @param content       分享内容
     * @param hashtag       #内容
     * @param quote         引用
     */
    public static void share(final int sharePlatform, final int shareModel, final String url, final String[] imagePaths, final String[] videoPaths,
                             final String title, final String content, final String hashtag, final String quote) {
        // Reuses the Handler that GGUnityClient.init created, so share results arrive on the same
        // thread as other SDK results. Without init, Looper.myLooper() is used, so the caller's
        // thread needs a Looper.
        unityHandler = GGUnityClient.getUnityHandler();
        if (unityHandler == null) {
            unityHandler = new Handler(Looper.myLooper());
        }
        // Share building and launch run on the UI thread. Any exception there is caught, printed
        // and reported as a failed share.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IShareCallback shareCallback = new IShareCallback() {
                    @Override
                    public void onShareSuccess(final String message) {
                        // callback is read once when the result arrives, so a later
                        // setCallback(null) does not reach the posted call.
                        final IShareCallback target = callback;
                        if (target != null) {
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    target.onShareSuccess(null == message ? "" : message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onShareCancel() {
                        final IShareCallback target = callback;
                        if (target != null) {
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    target.onShareCancel();
                                }
                            });
                        }
                    }

                    @Override
                    public void onShareFailed(final String message) {
                        final IShareCallback target = callback;
                        if (target != null) {
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    target.onShareFailed(null == message ? "" : message);
                                }
                            });
                        }
                    }
                };
                try {
                    SharePlatform platform = null;
                    // Any sharePlatform other than 1 keeps platform null, which is passed
                    // unchanged to ShareAction.
                    switch (sharePlatform) {
                        case GGUnitySharePlatform.FACEBOOK:
                            platform = SharePlatform.FACEBOOK;
                            break;
                    }

                    IShareModel iShareModel = null;
                    switch (shareModel) {
                        // SHARE_URL is the only model that sets both hashtag and quote, and the
                        // only one that uses url as a link.
                        case GGUnityShareModel.SHARE_URL:
                            iShareModel = new ShareUrl.Builder()
                                    .setContent(content)
                                    .setUrl(url)
                                    .setHashtag(hashtag)
                                    .setQuote(quote)
                                    .setTitle(title)
                                    .build();
                            break;
                        // Here url is read as a local file path; BitmapFactory.decodeFile returns
                        // null for a missing or undecodable file, and that null is handed to the
                        // builder.
                        case GGUnityShareModel.SHARE_IMAGE:
                            iShareModel = new ShareImage.Builder()
                                    .setContent(content)
                                    .setBitmap(BitmapFactory.decodeFile(url))
                                    .setTitle(title)
                                    .setHashtag(hashtag)
                                    .build();
                            break;
                        // url is wrapped as a file Uri; no check is made that the file exists.
                        case GGUnityShareModel.SHARE_VIDEO:
                            iShareModel = new ShareVideo.Builder()
                                    .setContent(content)
                                    .setVideo(Uri.fromFile(new File(url)))
                                    .setTitle(title)
                                    .setHashtag(hashtag)
                                    .build();
                            break;
                        case GGUnityShareModel.SHARE_MEDIA:
                            // imagePaths and videoPaths are used only here. A null or empty array
                            // gives an empty list. Each path is decoded in order, so a failed
                            // decode adds a null entry at that position.
                            List<Bitmap> bitmaps = new ArrayList<>();
                            if (imagePaths != null && imagePaths.length > 0) {
                                for (int i = 0; i < imagePaths.length; i++) {
                                    bitmaps.add(BitmapFactory.decodeFile(imagePaths[i]));
                                }
                            }
                            List<Uri> videos = new ArrayList<>();
                            if (videoPaths != null && videoPaths.length > 0) {
                                for (int i = 0; i < videoPaths.length; i++) {
                                    videos.add(Uri.fromFile(new File(videoPaths[i])));
                                }
                            }
                            iShareModel = new ShareMedia.Builder()
                                    .setContent(content)
                                    .setBitmaps(bitmaps)
                                    .setVideo(videos)
                                    .setHashtag(hashtag)
                                    .setTitle(title)
                                    .build();
                            break;
                    }
                    // iShareModel or platform may still be null when its code was not recognised;
                    // each is passed to the builder as is.
                    new ShareAction.Builder()
                            .setContext(UnityPlayer.currentActivity)
                            .setShareModel(iShareModel)
                            .setPlatform(platform)
                            .setCallback(shareCallback)
                            .build().share();
                } catch (Exception e) {
                    // Exceptions are reported through the same wrapper as SDK results, so Unity
                    // hears about them via the posted callback.
                    e.printStackTrace();
                    shareCallback.onShareFailed(e.toString());
                }
            }
        });
    }

}
