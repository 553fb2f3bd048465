/*
 * Marker type for share content; FacebookShare chooses a dialog by concrete class.
 */
package com.synelia.ggsdk.share.model;

public interface IShareModel {
}
