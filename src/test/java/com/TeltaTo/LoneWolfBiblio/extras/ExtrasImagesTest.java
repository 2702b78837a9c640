package com.TeltaTo.LoneWolfBiblio.extras;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 4: a section's picture opens the big image with its caption. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasImagesTest {

    @Test
    public void aSectionImageOpensBigImagesViewerWithTheImageAndCaption() throws Exception {
        ExtrasWorld.newPlayer(1, "LoneWolfDB.jet", "LoneWolfImagesDB.jet");
        SQLiteDatabase kai = KaiDataBase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        kai.execSQL("UPDATE NumberedSections SET Description = Description || ? WHERE Book = 1 AND Section = 1", new Object[]{"<%IMMAGINE%>"});
        NormalNumberedSection page = Robolectric.buildActivity(NormalNumberedSection.class, new Intent().putExtra("LIVELLO_RAGGIUNTO", 1)).setup().get();

        page.findViewById(R.id.bigImage).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BigImagesViewer.class.getName(), next.getComponent().getClassName());
        BigImagesViewer viewer = Robolectric.buildActivity(BigImagesViewer.class, next).setup().get();

        BitmapDrawable image = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.bigImage)).getDrawable();
        assertEquals(32, image.getBitmap().getWidth());
        assertEquals("1.", ((TextView) viewer.findViewById(R.id.numberContainer)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.descriptionContainer)).getText().toString().startsWith("A placeholder picture"));
    }
}
