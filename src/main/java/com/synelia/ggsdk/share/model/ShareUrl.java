/*
 * Content for sharing a link, holding the URL with quote, hashtag, title and content. Instances
 * come only from Builder, since the constructor is private. FacebookShare parses the URL into the
 * content Uri, adds the quote and hashtag only when non-empty, and records the URL as the
 * analytics link; title and content are not read there. toString gives "link" as the analytics
 * label.
 */
package com.synelia.ggsdk.share.model;

import androidx.annotation.NonNull;

public class ShareUrl implements IShareModel{
    private String title;
    private String content;
    private String quote;
    private String hashtag;
    private String url;

    public String getContent() {
        return content;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getQuote() {
        return quote;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * URL comes first in the argument order, matching the call in Builder.build.
     */
    private ShareUrl(String url, String title, String content, String quote, String hashtag) {
        this.url = url;
        this.title = title;
        this.content = content;
        this.quote = quote;
        this.hashtag = hashtag;
    }

    /**
     * Unset fields stay null; a null URL is passed to Uri.parse when the link is shared.
     */
    public static class Builder{

        private String title;
        private String content;
        private String quote;
        private String hashtag;
        private String url;

        public ShareUrl build(){
            return new ShareUrl(url,title,content,quote,hashtag);
        }

        public String getContent() {
            return content;
        }

        public String getHashtag() {
            return hashtag;
        }

        public String getQuote() {
            return quote;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * This string is the label FacebookShare reports to analytics for link shares.
     */
    @NonNull
    @Override
    public String toString() {
        return "link";
    }
}
