// Stand-in for Facebook's FacebookException, which is not used here (Facebook sign-in is a plain
// stand-in): what went wrong in a sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
