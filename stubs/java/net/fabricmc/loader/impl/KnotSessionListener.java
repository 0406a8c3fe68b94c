/*
 * Stand-in for the Fabric loader's test launch: a JUnit session listener that boots Knot before the tests are
 * discovered, so JUnit loads the test classes (and through them the game and the mod) with the mixins applied.
 */
package net.fabricmc.loader.impl;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class KnotSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(Knot.boot());
    }
}
