// Stand-in for the Facebook Android SDK (com.facebook.LoggingBehavior): the logging switch the program turns on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
