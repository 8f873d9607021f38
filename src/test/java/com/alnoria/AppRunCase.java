package com.alnoria;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * What every job test shares: the app's server stand-in for the whole class, and after each test
 * the screens it left open taken off the window manager (see {@link AppRun#closeScreens()}).
 */
public abstract class AppRunCase {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @AfterClass
    public static void stop() {
        AppRun.stopServer();
    }

    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }
}
