// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), which is not served here:
// events are dropped.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
