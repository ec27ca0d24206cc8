// Stand-in for the Facebook SDK: an error reported by a stand-in Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
