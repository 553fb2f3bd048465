/*
 * Content for sharing one image, holding a bitmap with title, content and hashtag. Instances come
 * only from Builder, since the constructor is private, and the setters let callers change fields
 * afterwards. FacebookShare reads only the bitmap and hashtag; title and content are carried but
 * not used there. toString gives "image", which is recorded as the model label for analytics.
 */
package com.synelia.ggsdk.share.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class ShareImage implements IShareModel{
    private String title;
    private String content;
    private Bitmap bitmap;
    private String hashTag;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContent() {
        return content;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getTitle() {
        return title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Argument order is bitmap, title, content, hashtag, matching the call in Builder.build.
     */
    private ShareImage(Bitmap bitmap, String title, String content, String hashTag) {
        this.bitmap = bitmap;
        this.title = title;
        this.content = content;
        this.hashTag = hashTag;
    }

    /**
     * Unset fields stay null; a null hashtag means the dialog gets no hashtag.
     */
    public static class Builder{
        private String title;
        private String content;
        private Bitmap bitmap;
        private String hashtag;

        public ShareImage build(){
            return new ShareImage(bitmap,title,content,hashtag);
        }

        public Bitmap getBitmap() {
            return bitmap;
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

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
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
    }

    /**
     * This exact string is the label FacebookShare reports to analytics after a successful share.
     */
    @NonNull
    @Override
    public String toString() {
        return "image";
    }
}
