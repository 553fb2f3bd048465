/*
 * Content for a mixed share of several bitmaps and video Uris, with title, content and hashtag.
 * Builder starts with empty lists; the add methods append to them and the set methods replace them
 * outright. build hands the builder's own list objects to the model without copying, so later adds
 * on the same builder also change the built model. FacebookShare uses at most six items in total,
 * photos first, and toString gives "media" as the analytics label.
 */
package com.synelia.ggsdk.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ShareMedia implements IShareModel{
    private String title;
    private String content;
    private List<Uri> videos;
    private List<Bitmap> bitmaps;
    private String hashtag;

    public List<Bitmap> getBitmap() {
        return bitmaps;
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

    public List<Uri> getVideo() {
        return videos;
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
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

    public void setVideo(List<Uri> videos) {
        this.videos = videos;
    }

    private ShareMedia(List<Uri> videos, List<Bitmap> bitmaps, String title, String content, String hashtag) {
        this.videos = videos;
        this.bitmaps = bitmaps;
        this.title = title;
        this.content = content;
        this.hashtag = hashtag;
    }

    public static class Builder{
        private String title;
        private String content;
        /**
         * Lists start empty so addBitmap and addVideo work without a prior set call.
         */
        private List<Uri> videos = new ArrayList<>();
        private List<Bitmap> bitmaps = new ArrayList<>();
        private String hashtag;

        public Builder addBitmap(Bitmap bitmap){
            bitmaps.add(bitmap);
            return this;
        }

        /**
         * addAll throws NullPointerException when given a null list.
         */
        public Builder addBitmaps(List<Bitmap> list){
            bitmaps.addAll(list);
            return this;
        }

        public Builder addVideo(Uri uri){
            videos.add(uri);
            return this;
        }

        public Builder addVideos(List<Uri> list){
            videos.addAll(list);
            return this;
        }

        /**
         * The list references are passed as they are, not copied.
         */
        public ShareMedia build(){
            return new ShareMedia(videos,bitmaps,title,content,hashtag);
        }

        public List<Bitmap> getBitmaps() {
            return bitmaps;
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

        public List<Uri> getVideo() {
            return videos;
        }

        /**
         * Replaces the list; passing null makes later add calls throw, though FacebookShare skips
         * a null list.
         */
        public Builder setBitmaps(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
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

        public Builder setVideo(List<Uri> videos) {
            this.videos = videos;
            return this;
        }
    }

    /**
     * This string is the label FacebookShare reports to analytics for this model.
     */
    @NonNull
    @Override
    public String toString() {
        return "media";
    }
}
