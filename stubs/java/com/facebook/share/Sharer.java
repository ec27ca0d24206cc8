// Stand-in for the Facebook SDK share: holds the result type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The new post's id, or null when nobody is signed in. */
        public String getPostId() {
            return postId;
        }
    }
}
