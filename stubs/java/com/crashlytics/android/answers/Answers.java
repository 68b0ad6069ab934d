/*
 * Stand-in for Answers (com.crashlytics.android.answers), the analytics service of Crashlytics:
 * custom events are dropped; nothing is reported anywhere.
 */
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }
}
