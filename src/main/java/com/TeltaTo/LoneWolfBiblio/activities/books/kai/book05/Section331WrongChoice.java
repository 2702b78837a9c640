/*
 * Shows the text and images of whatever section number the reader dialled on the Section331 lock,
 * then only offers a way back to section 331. onCreate reads the number from the LIVELLO_RAGGIUNTO
 * extra, stores it and then 331 as the playing level, and fills the number box, description
 * containers and image containers from the Kai and images databases. loadButtons then adds one
 * button per next section of 331, each of which restarts Section331 and finishes this activity.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;

public class Section331WrongChoice extends SimpleActionBarActivity
{
	/**
	 * Section number taken from the intent, 0 when the extra is absent; used for the header, the
	 * text and both image lookups.
	 */
	public int level;

	public void onCreate(Bundle savedInstanceState) 
	{
		selectResLayout = R.layout.b_normal_section; 
		selectResBackground = R.drawable.normal;
		super.onCreate(savedInstanceState);
		     
		if(LoneWolf.isNewDBAvailable())
		{
			// show() does not block, so the rest of onCreate still runs; pressing OK closes the
			// activity.
			new AlertDialog.Builder(this)
		    .setIcon(R.drawable.icon)
	    	.setTitle(R.string.NEW_DB_AVAILABLE_TTL)
	    	.setMessage(R.string.NEW_DB_AVAILABLE_MSG)
	    	.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which) 
	    		{
		    		dialog.dismiss();	
		    		Section331WrongChoice.this.finish();
	    		}
	    	})
	    	.show(); 
		}   
		
		// Only the presence of the extra matters, not its value.
		if(getIntent().getStringExtra("SHOULD_FORK") != null)
			LoneWolfKai.fork();
		
		level = getIntent().getIntExtra("LIVELLO_RAGGIUNTO", 0);
		
		// The dialled level is set and reconciled first, then 331 is set and reconciled, so the
		// playing level left in place is 331 rather than the dialled number.
		LoneWolfKai.setPlayingLevel(level);
		LoneWolfKai.reconciliate();
		
		LoneWolfKai.setPlayingLevel(331);
		LoneWolfKai.reconciliate();
		
		TextView numberedBox = ((TextView)findViewById(R.id.numberContainer));
		
		numberedBox.setText(level+".");

		//retrieve the section from the db
		KaiDataBase dbManager = KaiDataBase.getInstance(getApplicationContext());
		if(dbManager != null)
		{
			DB_K_NumberedSection daVisualizzare = dbManager.extractNumberedSection(level);
			if(daVisualizzare != null)
			{
				LWTextView descContainer = (LWTextView)findViewById(R.id.sectionContainer);
				LWTextView descContainerAfterSmallImage = (LWTextView)findViewById(R.id.sectionContainerAfterSmallImage);
				LWTextView descContainerAfterBigImage = (LWTextView)findViewById(R.id.sectionContainerAfterBigImage);
				boolean isThereSmallImage = false;
				
				
				
				if(!daVisualizzare.getDescription().equalsIgnoreCase(""))
				{
					//per evitare di avere problemi con le ndl, trasformo tutti i newline in BR
					String[] splitten = daVisualizzare.getDescription().replace("\n", "<BR/>").split("\\Q<%IMMAGINE%>\\E");
					
					descContainer.setText(splitten[0]);
					
					// Image lookups happen only when the offline images database file exists.
					File imagesDB = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));
					
					if(imagesDB.exists())
					{
						ImagesDataBase images = ImagesDataBase.getInstance(getApplicationContext());
						if(images != null)
						{
							DB_BigImage bImg = images.extractBigImage(level);
							if(bImg != null)
							{
								findViewById(R.id.bigImageContainer).setVisibility(View.VISIBLE);
								
								((ImageView)findViewById(R.id.bigImage)).setImageBitmap( convertByteArrayToBitmap(bImg.getImage()) );
								// Text after the marker goes below the big image; with no marker
								// the after-image container is hidden.
								if(splitten.length > 1)
									descContainerAfterBigImage.setText(splitten[1]);
									else
									descContainerAfterBigImage.setVisibility(View.GONE);
								
								findViewById(R.id.bigImage).setOnClickListener(new android.view.View.OnClickListener() 
								{
									public void onClick(View v) 
									{
										startActivity(new Intent(Section331WrongChoice.this, BigImagesViewer.class));
									}
								});
								
								// Set when either image is found, so the text-only fallback below
								// is skipped when a big image alone exists.
								isThereSmallImage = true;
							}
							
						
							DB_SmallImage sImg = images.extractSmallImage(level);
							if(sImg != null)
							{
								findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
								
								((ImageView)findViewById(R.id.smallImage)).setImageBitmap( convertByteArrayToBitmap(sImg.getImage()) );
								// The same after-marker text is used here, placed below the small
								// image.
								if(splitten.length > 1)
									descContainerAfterSmallImage.setText(splitten[1]);
									else
									descContainerAfterSmallImage.setVisibility(View.GONE);
								
								isThereSmallImage = true;
							}
						}	
					}
					
					
					// With no image found, the small image container is still shown with its
					// picture hidden, giving the second part of the text a place to appear.
					if(splitten.length > 1 && !isThereSmallImage)
					{
						//C'è ancora testo dopo la small image...
						//...ma non esiste l'immagine!
						
						findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
						findViewById(R.id.smallImage).setVisibility(View.GONE);
						descContainerAfterSmallImage.setText(splitten[1]);
					}
				}	
				else
					descContainer.setText("<br/>&nbsp;<br/>");
			}
		}

		loadButtons();
	}
	
	private void loadButtons()
	{
		(((LinearLayout)findViewById(R.id.btnContainer))).removeAllViews();
		
		KaiDataBase db = KaiDataBase.getInstance(getApplicationContext());
		if(db != null)
		{
			// Choices come from section 331, not from the dialled level, and every button shows
			// the same fixed text.
			for(final DB_K_NextSection nextS : db.extractNextSections(331))
			{
				LWButton btn = new LWButton(this);
				btn.setText("This is NOT the correct section... Turn back to section 331 and retry!");
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);
				
				btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{						
						Intent i = new Intent(Section331WrongChoice.this, Section331.class);
						
						// Passes 331 as LIVELLO_RAGGIUNTO, the same extra this class reads its own
						// level from.
						i.putExtra("LIVELLO_RAGGIUNTO", 331);
						LoneWolfKai.reconciliate();
	    	
						startActivity(i);
						Section331WrongChoice.this.finish();
					}
				});
			}
		}
		
	}

	public static Bitmap convertByteArrayToBitmap (byte[] arrayBytes) 
	{
		// Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
		// image, and a null array throws when its length is read.
		return BitmapFactory.decodeByteArray(arrayBytes, 0, arrayBytes.length);
	}
}
