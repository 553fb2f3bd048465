/*
 * Content for sharing one video by its Uri, with title, content and hashtag. Instances come only
 * from Builder, since the constructor is private. FacebookShare passes the Uri as the video's
 * local URL and adds the hashtag only when non-empty; title and content are not read there.
 * toString gives "video" as the analytics label.
 */
package com.synelia.ggsdk.share.model;

import android.net.Uri;

import androidx.annotation.NonNull;

public class ShareVideo implements IShareModel{
    private String title;
    private String content;
    private Uri video;
    private String hashtag;


    public String getContent() {
        return content;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getTitle() {
        return title;
    }

    public Uri getVideo() {
        return video;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(Uri video) {
        this.video = video;
    }

    /**
     * Argument order is video, title, content, hashtag, matching the call in Builder.build.
     */
    private ShareVideo(Uri video, String title, String content, String hashtag) {
        this.video = video;
        this.title = title;
        this.content = content;
        this.hashtag = hashtag;
    }

    /**
     * Unset fields stay null; build does not check that a video was set.
     */
    public static class Builder{
        private String title;
        private String content;
        private Uri video;
        private String hashtag;

        public ShareVideo build(){
            return new ShareVideo(video,title,content,hashtag);
        }

        public String getContent() {
            return content;
        }

        public String getHashtag() {
            return hashtag;
        }

        public String getTitle() {
            return title;
        }

        public Uri getVideo() {
            return video;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVideo(Uri video) {
            this.video = video;
            return this;
        }
    }

    /**
     * This string is the label FacebookShare reports to analytics for video shares.
     */
    @NonNull
    @Override
    public String toString() {
        return "video";
    }
}
