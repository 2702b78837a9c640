/*
 * Shows one large image with its section number and caption for the current playing level, read
 * from the offline images database. The database is opened only when its file exists on disk. If
 * the file, the instance or the image is missing, the views are left as the layout defines them.
 */
package com.TeltaTo.LoneWolfBiblio.activities.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.File;

public class BigImagesViewer extends SimpleActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both resource fields are assigned before super.onCreate is called, so they are already
        // set when the base class runs.
        selectResLayout = R.layout.b_big_images_viewer;
        selectResBackground = R.drawable.normal;
        super.onCreate(savedInstanceState);

        String dbPathOffline = ImagesDataBase.getDbPathOffline(this.getApplicationContext());
        File dbOffline = new File(dbPathOffline);
        if(dbOffline.exists()){
            //Inicializamos la base de datos
            ImagesDataBase db = ImagesDataBase.getInstance(this.getApplicationContext());
            if(db != null) {
                // The image is chosen by LoneWolfKai.getPlayingLevel(). The section is shown with
                // a trailing period, so section 12 reads "12.".
                DB_BigImage bigImage = db.extractBigImage(LoneWolfKai.getPlayingLevel());
                if (bigImage != null) {
                    ((ImageView) findViewById(R.id.bigImage)).setImageBitmap(convertByteArrayToBitmap(bigImage.getImage()));
                    ((TextView) findViewById(R.id.numberContainer)).setText(bigImage.getSection() + ".");
                    ((TextView) findViewById(R.id.descriptionContainer)).setText(bigImage.getCaption());
                }
            }
        }

    }

    /**
     * Metodo que se encarga de convertir un array de bytes a imagen Bitmap
     */
    public static Bitmap convertByteArrayToBitmap(byte[] byteArray) {
        // Decodes the whole array starting at offset 0. BitmapFactory returns null when the bytes
        // cannot be decoded.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length); // Convertimos un array de bytes a imagen
    }

}
