/*
 * Stand-in for desugar's runtime helper (com.google.devtools.build.android.desugar.runtime), which
 * desugared code calls instead of Throwable methods: prints the stack trace as Throwable does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
