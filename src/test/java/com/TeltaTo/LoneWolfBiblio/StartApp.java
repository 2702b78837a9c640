/*
 * Prints the app's first real screen rather than asserting anything: it starts StubServer,
 * launches through AppHost, and lists the screen's class and visible texts, then those of any
 * dialog still showing over it.
 */
package com.TeltaTo.LoneWolfBiblio;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: the app in its host. Robolectric starts the manifest's launcher
 * screen (Splash) with the stand-in server running, lets its timer run, and prints the screen
 * that opens with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity screen = AppHost.launch();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : AppHost.visibleTexts(screen.getWindow().getDecorView()))
                System.out.println("  " + text);
            // latestDialog may be null or a dialog already closed, so only one that is both
            // present and showing is printed.
            Dialog dialog = AppHost.latestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                for (String text : AppHost.visibleTexts(dialog.getWindow().getDecorView()))
                    System.out.println("  " + text);
            }
        } finally {
            // In finally so the server stops even when the launch throws.
            server.stop();
        }
    }
}
