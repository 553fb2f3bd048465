/* Stand-in for the Facebook SDK's Sharer (Facebook sharing not served): holds the result type of a
   share. */
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /**
         * @return the id of the new post, or null if the share screen did not give one
         */
        public String getPostId() {
            return postId;
        }
    }
}
