/*
 * Checks that the image in a section opens BigImagesViewer with the picture and its caption. The
 * images database is either installed as a sample or downloaded through GameOptions from a local
 * StubServer. In the download case it is then moved to the second destination, and the test waits
 * until the internal file is gone before the shared check runs. The check appends the image marker
 * to book 1, section 1, clicks the image and expects the viewer to show a bitmap 32 pixels wide,
 * the caption number "1." and a description.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;
import com.TeltaTo.LoneWolfBiblio.activities.menus.GameOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StubServer;

import static com.TeltaTo.LoneWolfBiblio.extras.ExtrasWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A section's picture opens the big image with its caption. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasImagesTest {

    @Test
    public void aSectionImageOpensBigImagesViewerWithTheImageAndCaption() throws Exception {
        ExtrasWorld.newPlayer(1, "LoneWolfDB.jet", "LoneWolfImagesDB.jet");
        sectionOneOpensItsBigImage();
    }

    /** After GameOptions downloads the images database and moves it, the pictures still show. */
    @Test
    public void afterGameOptionsDownloadsAndMovesTheImagesDatabaseASectionStillOpensItsBigImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = ExtrasWorld.newPlayer(1, "LoneWolfDB.jet");
        // The internal path is taken before the download, so the later move can be seen as that
        // file no longer existing.
        File internal = new File(ImagesDataBase.getDbPathOffline(context));
        // The server is stopped in finally, so it stops even when a wait or an assertion fails.
        StubServer server = StubServer.start();
        try {
            GameOptions options = Robolectric.buildActivity(GameOptions.class).setup().get();
            TextView version = options.findViewById(R.id.optMenuImagesDBLocalVersionValue);
            // The download starts only once its confirmation dialog is accepted. It is over when
            // the local version label shows 1.0.0.
            options.findViewById(R.id.optMenuDownLoadImagesDB).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> version.getText().toString().equals("1.0.0"));

            // Choosing the second destination moves the database off the internal path. After the
            // move, the version label must still read 1.0.0.
            options.findViewById(R.id.optMenuImagesDBDlDestBtn02).performClick();
            waitFor(() -> !internal.exists());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1.0.0", version.getText().toString());
        } finally {
            server.stop();
        }
        sectionOneOpensItsBigImage();
    }

    private void sectionOneOpensItsBigImage() {
        // The marker is added through the app's own Kai database instance. || appends it to the
        // end of section 1's existing text.
        SQLiteDatabase kai = KaiDataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        kai.execSQL("UPDATE NumberedSections SET Description = Description || ? WHERE Book = 1 AND Section = 1", new Object[]{"<%IMMAGINE%>"});
        NormalNumberedSection page = Robolectric.buildActivity(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 1)).setup().get();

        page.findViewById(R.id.bigImage).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BigImagesViewer.class.getName(), next.getComponent().getClassName());
        BigImagesViewer viewer = Robolectric.buildActivity(BigImagesViewer.class, next).setup().get();

        // The viewer must hold a BitmapDrawable. Its width of 32 and the caption "1." show that
        // section 1's picture was loaded.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.bigImage)).getDrawable();
        assertEquals(32, image.getBitmap().getWidth());
        assertEquals("1.", ((TextView) viewer.findViewById(R.id.numberContainer)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.descriptionContainer)).getText().toString().startsWith("A placeholder picture"));
    }
}
