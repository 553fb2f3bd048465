/*
 * Receives a share outcome: post id on success, cancellation, or failure message.
 */
package com.synelia.ggsdk.share;

public interface IShareCallback {
    void onShareSuccess(String postId);

    void onShareCancel();

    void onShareFailed(String message);
}
