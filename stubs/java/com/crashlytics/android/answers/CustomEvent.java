/*
 * Stand-in for Answers' CustomEvent (com.crashlytics.android.answers): a named event with string
 * attributes, handed to Answers.logCustom, which drops it.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
