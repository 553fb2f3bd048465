/*
 * Checks ShareAction's Facebook share flow. Each share builds an action and starts a screen for a
 * result, and the helper returns that screen's intent, whose extras carry the content type and
 * share fields. Results fed back by hand reach the callback and are recorded as strings: OK with a
 * post id is success, a cancel is cancel, and OK with an error extra is failure. Link shares also
 * send a user_share event to the backend, and media shares are capped in count. Without init, a
 * platform or a model, nothing is started.
 */
package com.synelia.ggsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.gg.game.overseas.SdkTestCase;
import com.synelia.ggsdk.share.model.IShareModel;
import com.synelia.ggsdk.share.model.ShareImage;
import com.synelia.ggsdk.share.model.ShareMedia;
import com.synelia.ggsdk.share.model.SharePlatform;
import com.synelia.ggsdk.share.model.ShareUrl;
import com.synelia.ggsdk.share.model.ShareVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareActionTest extends SdkTestCase {

    private final List<String> results = new ArrayList<>();

    private Intent share(SharePlatform platform, IShareModel model) {
        new ShareAction.Builder().setContext(activity).setPlatform(platform).setShareModel(model)
                .setCallback(new IShareCallback() {
                    @Override
                    public void onShareSuccess(String postId) {
                        results.add("success " + postId);
                    }

                    @Override
                    public void onShareCancel() {
                        results.add("cancel");
                    }

                    @Override
                    public void onShareFailed(String message) {
                        results.add("failed " + message);
                    }
                }).build().share();
        // Taking the next started intent consumes it, so each share sees only its own; null means
        // no screen was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void linkShareAnswersSuccessAndSendsTheShareEvent() {
        initSdk();
        Intent screen = share(SharePlatform.FACEBOOK, new ShareUrl.Builder().setUrl("https://game.example/ev")
                .setHashtag("#gg").setQuote("join me").build());
        assertEquals("link", screen.getStringExtra("content_type"));
        assertEquals("https://game.example/ev", screen.getStringExtra("link"));
        assertEquals("#gg", screen.getStringExtra("hashtag"));
        assertEquals("join me", screen.getStringExtra("quote"));
        // A post_id extra in an OK result becomes the success argument.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("post_id", "post-7"));
        assertEquals(List.of("success post-7"), results);
        await(() -> backend.datalogs("sdk_2001").stream().anyMatch(log -> log.contains("\"event_type\":\"user_share\"")
                && log.contains("\"content_type\":\"link\"") && log.contains("game.example")));
    }

    @Test
    public void imageVideoAndMediaAnswerCancelAndError() {
        initSdk();
        Intent screen = share(SharePlatform.FACEBOOK, new ShareImage.Builder().setBitmap(bitmap()).build());
        assertEquals("photo", screen.getStringExtra("content_type"));
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);

        screen = share(SharePlatform.FACEBOOK, new ShareVideo.Builder().setVideo(Uri.parse("file:///sdcard/clip.mp4"))
                .setHashtag("#clip").build());
        assertEquals("video", screen.getStringExtra("content_type"));
        assertEquals("#clip", screen.getStringExtra("hashtag"));
        // An OK result carrying an error extra counts as a failure, not a success.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals(List.of("cancel", "failed no network"), results);

        // Seven photos and a video the dialog would refuse: the first six photos fill the post.
        ShareMedia.Builder media = new ShareMedia.Builder().addVideo(Uri.parse("https://remote/clip.mp4"));
        for (int i = 0; i < 7; i++) {
            media.addBitmap(bitmap());
        }
        screen = share(SharePlatform.FACEBOOK, media.build());
        assertEquals("media", screen.getStringExtra("content_type"));
        // With the video left out, six of the seven photos are kept.
        assertEquals(6, screen.getIntExtra("media_count", 0));
        // Here both videos are local files and all three items count, against the remote video
        // above that was left out.
        screen = share(SharePlatform.FACEBOOK, new ShareMedia.Builder().addBitmap(bitmap())
                .addVideo(Uri.parse("file:///a.mp4")).addVideo(Uri.parse("file:///b.mp4")).build());
        assertEquals(3, screen.getIntExtra("media_count", 0));
        // No result was fed for the two media shares, so only the earlier cancel and failure are
        // recorded.
        assertEquals(2, results.size());
    }

    @Test
    public void nothingIsSharedWithoutInitPlatformOrModel() {
        IShareModel link = new ShareUrl.Builder().setUrl("https://game.example/ev").build();
        // Before init no screen is started, and after init neither a null platform nor a null
        // model starts one.
        assertNull(share(SharePlatform.FACEBOOK, link));
        initSdk();
        assertNull(share(null, link));
        assertNull(share(SharePlatform.FACEBOOK, null));
        assertEquals(List.of(), results);
    }
}
