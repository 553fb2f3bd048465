/* Stand-in for the Facebook SDK's ShareContent (Facebook sharing not served): base of all content
   that ShareDialog can show, holding the optional hashtag. */
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    protected ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    /**
     * @return the hashtag, or null if none was set
     */
    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
