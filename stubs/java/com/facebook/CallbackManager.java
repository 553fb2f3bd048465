/* Stand-in for the Facebook SDK's CallbackManager (Facebook not served): routes an activity result
   to the handler that LoginManager or ShareDialog registered for its request code. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Hands the result to the handler registered for requestCode.
     *
     * @return true if a handler took the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
