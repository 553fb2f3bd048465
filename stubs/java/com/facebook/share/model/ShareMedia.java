/* Stand-in for the Facebook SDK's ShareMedia (Facebook sharing not served): base of SharePhoto and
   ShareVideo. */
package com.facebook.share.model;

public abstract class ShareMedia {
    ShareMedia() {
    }
}
