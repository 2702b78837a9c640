/*
 * Adds this section's illustration when an image database is available. The database instance must
 * be non-null and its offline file must exist; only then is the big image for the current level
 * looked up. If one is found, a sub-layout with the bitmap and caption is inflated into the custom
 * container, and tapping the image opens the big image viewer. If there is no database, no file or
 * no stored image, nothing is added.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;

public class Section181 extends GmNormalNumberedSection
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ImagesDataBase imagesMainDataBase = ImagesDataBase.getInstance(getApplicationContext());

		if((imagesMainDataBase !=null) && (new File(ImagesDataBase.getDbPathOffline(getApplicationContext())).exists()))
		{
			//If the images DB exists, check if it has an image for this section
			DB_BigImage bsi = imagesMainDataBase.extractBigImage(level);

			if(bsi != null)
			{
				// Inflated without a parent so that it can be added to the container below at
				// wrap-content size.
				RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.bmk_subsection_img, null, false);

				LinearLayout subsectionContainer = (LinearLayout) findViewById(R.id.customContainer);

				subsectionContainer.addView(rl, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				((ImageView)rl.findViewById(R.id.image)).setImageBitmap(convertByteArrayToBitmap(bsi.getImage()));

				((LWTxtTextView)rl.findViewById(R.id.imgDescription)).setText(bsi.getCaption());

				((ImageView)rl.findViewById(R.id.image)).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						startActivity(new Intent(Section181.this, BigImagesViewer.class));
					}
				});

			}
		}
	}


}
