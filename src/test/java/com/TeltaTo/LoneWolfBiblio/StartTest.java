/*
 * Checks the app's first run: AppHost.launch passes through the launcher screen to MainMenu, which
 * shows a licence dialog over non-empty content. Accepting records the acceptance in LoneWolf and
 * leaves the menu open. Refusing finishes the menu and leaves the licence unaccepted.
 */
package com.TeltaTo.LoneWolfBiblio;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainMenuWithTheLicenceDialogAndAcceptingKeepsIt() throws Exception {
        Activity menu = AppHost.launch();
        assertEquals(MainMenu.class, menu.getClass());
        assertFalse(AppHost.visibleTexts(menu.getWindow().getDecorView()).isEmpty());

        // The latest dialog is taken to be the licence and an AndroidX AlertDialog; any other kind
        // fails this cast.
        AlertDialog licence = (AlertDialog) AppHost.latestDialog();
        assertTrue(licence.isShowing());
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are checked only after the main looper has run what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoneWolf.isLicenseAccepted());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void denyingTheLicenceClosesTheApp() throws Exception {
        Activity menu = AppHost.launch();
        AlertDialog licence = (AlertDialog) AppHost.latestDialog();
        licence.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the menu, the screen the launcher screen opened, is how refusing closes the
        // app here.
        assertTrue(menu.isFinishing());
        assertFalse(LoneWolf.isLicenseAccepted());
    }
}
