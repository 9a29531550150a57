/*
 * Wraps Robolectric's class-loader setup for each test method. The parent runner builds the
 * configuration, and then two package prefixes are added that the sandbox must not take over.
 * Classes in those packages therefore come from the ordinary loader, and the test code and the
 * code under test share one copy of each.
 */
package com.jeremyfeinstein.slidingmenu.example;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, leaving org.apache.http to the normal class path: android-all carries old copies of
 * some of those classes, which break the AWS SDK's HTTP client ("NoSuchFieldError: INSTANCE"),
 * and the SimpleDB stand-in outside the sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The parent's configuration is copied into the builder first, so Robolectric's own rules
        // stay in force. Each prefix ends in a dot, so it matches only that package and its
        // subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http.")
            .doNotAcquirePackage("stubs.simpledb.")
            .build();
    }
}
