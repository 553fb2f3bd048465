/* Stand-in for the Facebook SDK's CallbackManager implementation (Facebook not served): a map of
   request code to result handler, filled by LoginManager and ShareDialog. */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

    /**
     * Handles the activity result of one request code.
     */
    public interface Callback {
        /**
         * @return true if the result was taken
         */
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * Registers the handler of a request code, replacing any earlier one for that code.
     */
    public synchronized void registerCallback(int requestCode, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
