/*
 * Reports a friends-list load's outcome through one integer status code.
 */
package com.gg.game.overseas.api.callback;

public interface IFBSupportCallback {
    void onLoadFriendsCallback(int statusCode);
}
