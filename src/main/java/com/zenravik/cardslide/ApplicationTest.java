/*
 * Declares an instrumentation test case that runs against the plain Application class.
 */
package com.zenravik.cardslide;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
