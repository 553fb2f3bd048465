/* Stand-in for the Facebook SDK's GraphRequest (Facebook Graph API not served): the "my friends"
   request. There is no Graph server behind the stand-in, so a request with an access token answers
   an empty friends list; one without a token fails like the real API does (error code 190). */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class GraphRequest {
    /** Graph error code of a missing or invalid access token. */
    private static final int ERROR_INVALID_TOKEN = 190;

    public interface GraphJSONArrayCallback {
        /**
         * @param objects the list, or null when response.getError() is set
         */
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /**
     * @param accessToken the token to use; null means the current access token at execution time
     */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Runs the request and posts the answer to the callback on the main looper.
     */
    public void executeAsync() {
        AccessToken token = accessToken != null ? accessToken : AccessToken.getCurrentAccessToken();
        final JSONArray objects;
        final GraphResponse response;
        if (token == null) {
            objects = null;
            response = new GraphResponse(new FacebookRequestError(ERROR_INVALID_TOKEN,
                    "An active access token must be used to query information about the current user."));
        } else {
            objects = new JSONArray();
            response = new GraphResponse(null);
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(objects, response);
            }
        });
    }
}
