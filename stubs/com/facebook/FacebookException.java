// Stand-in for the Facebook Android SDK (com.facebook.FacebookException): the error a callback's onError gets.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
