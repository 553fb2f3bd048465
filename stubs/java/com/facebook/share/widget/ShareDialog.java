/* Stand-in for the Facebook SDK's ShareDialog (Facebook sharing not served): checks the content like
   the real dialog, starts the Facebook share screen for a result and turns that screen's answer into
   a FacebookCallback call.

   Checks (a failed check goes to the callback's onError with a FacebookException saying why, and no
   screen is started):
   - link: needs a non-empty content URL;
   - photo: needs at least one photo, and every photo needs a bitmap;
   - video: needs a video with a local URL (file:, content:, android.resource: or a plain path);
   - media: needs 1 to 6 media, each a photo with a bitmap or a video with a local URL.

   Protocol of the share screen (a test or example plays the screen by answering the started intent):
   - started with activity.startActivityForResult(new Intent("com.facebook.SHARE"), REQUEST_CODE = 64207),
     extras "content_type" ("link" / "photo" / "video" / "media"), "media_count" (int: photos or media
     in the content, 1 for a video, 0 for a link), "link" (String, links only), "quote" (String, links
     with a quote only), "hashtag" (String, only when the content has one);
   - answer with a String extra "error" (any result code) -> onError(new FacebookException(error));
   - RESULT_OK with data -> onSuccess(new Sharer.Result(postId)), postId = String extra "post_id"
     (null when the answer has none);
   - RESULT_CANCELED, any other result code, or no data -> onCancel().
   The answer reaches the callback when the caller passes onActivityResult to the CallbackManager
   given to registerCallback; a later registerCallback for the same manager replaces the earlier one. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.util.List;

public class ShareDialog implements Sharer {
    public static final int REQUEST_CODE = 64207;

    private static final String TAG = "ShareDialog";
    private static final int MAX_MEDIA = 6;

    static final String ACTION_SHARE = "com.facebook.SHARE";
    static final String EXTRA_CONTENT_TYPE = "content_type";
    static final String EXTRA_LINK = "link";
    static final String EXTRA_HASHTAG = "hashtag";
    static final String EXTRA_QUOTE = "quote";
    static final String EXTRA_MEDIA_COUNT = "media_count";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_POST_ID = "post_id";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        this.activity = activity;
    }

    /**
     * Makes the callback manager deliver share answers (request code REQUEST_CODE) to callback; the
     * callback also gets the errors of content that fails the checks in show.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onShareResult(resultCode, data, callback);
            }
        });
    }

    public void show(ShareContent content) {
        String problem = validate(content);
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            } else {
                Log.e(TAG, "Share content rejected: " + problem);
            }
            return;
        }

        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_CONTENT_TYPE, "link");
            intent.putExtra(EXTRA_MEDIA_COUNT, 0);
            intent.putExtra(EXTRA_LINK, link.getContentUrl().toString());
            if (link.getQuote() != null) {
                intent.putExtra(EXTRA_QUOTE, link.getQuote());
            }
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_CONTENT_TYPE, "photo");
            intent.putExtra(EXTRA_MEDIA_COUNT, ((SharePhotoContent) content).getPhotos().size());
        } else if (content instanceof ShareVideoContent) {
            intent.putExtra(EXTRA_CONTENT_TYPE, "video");
            intent.putExtra(EXTRA_MEDIA_COUNT, 1);
        } else {
            intent.putExtra(EXTRA_CONTENT_TYPE, "media");
            intent.putExtra(EXTRA_MEDIA_COUNT, ((ShareMediaContent) content).getMedia().size());
        }
        ShareHashtag hashtag = content.getShareHashtag();
        if (hashtag != null && hashtag.getHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, hashtag.getHashtag());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @return why the content cannot be shared, or null if it can
     */
    private static String validate(ShareContent content) {
        if (content == null) {
            return "Must provide non-null content to share";
        }
        if (content instanceof ShareLinkContent) {
            Uri url = ((ShareLinkContent) content).getContentUrl();
            if (url == null || url.toString().isEmpty()) {
                return "ShareLinkContent must have a content URL";
            }
            return null;
        }
        if (content instanceof SharePhotoContent) {
            List<SharePhoto> photos = ((SharePhotoContent) content).getPhotos();
            if (photos.isEmpty()) {
                return "SharePhotoContent must have at least one photo";
            }
            for (SharePhoto photo : photos) {
                String problem = validatePhoto(photo);
                if (problem != null) {
                    return problem;
                }
            }
            return null;
        }
        if (content instanceof ShareVideoContent) {
            ShareVideo video = ((ShareVideoContent) content).getVideo();
            if (video == null) {
                return "ShareVideoContent must have a video";
            }
            return validateVideo(video);
        }
        if (content instanceof ShareMediaContent) {
            List<ShareMedia> media = ((ShareMediaContent) content).getMedia();
            if (media.isEmpty()) {
                return "ShareMediaContent must have at least one medium";
            }
            if (media.size() > MAX_MEDIA) {
                return "ShareMediaContent can have at most " + MAX_MEDIA + " media, got " + media.size();
            }
            for (ShareMedia medium : media) {
                String problem;
                if (medium instanceof SharePhoto) {
                    problem = validatePhoto((SharePhoto) medium);
                } else if (medium instanceof ShareVideo) {
                    problem = validateVideo((ShareVideo) medium);
                } else {
                    problem = "Unsupported medium: " + medium.getClass().getName();
                }
                if (problem != null) {
                    return problem;
                }
            }
            return null;
        }
        return "Unsupported share content: " + content.getClass().getName();
    }

    private static String validatePhoto(SharePhoto photo) {
        if (photo.getBitmap() == null) {
            return "SharePhoto must have a bitmap";
        }
        return null;
    }

    private static String validateVideo(ShareVideo video) {
        Uri url = video.getLocalUrl();
        if (url == null || url.toString().isEmpty()) {
            return "ShareVideo must have a local URL";
        }
        String scheme = url.getScheme();
        if (scheme != null && !"file".equalsIgnoreCase(scheme) && !"content".equalsIgnoreCase(scheme)
                && !"android.resource".equalsIgnoreCase(scheme)) {
            return "ShareVideo local URL must be a file or content URL, got: " + url;
        }
        return null;
    }

    private static boolean onShareResult(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        if (callback == null) {
            return true;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
