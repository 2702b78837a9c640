/*
 * Builds the "story so far" screen that opens a Grandmaster book, and prepares game state for it
 * first. onCreate resets per-book counters, restores or clears flags from the database, renders
 * section 0's text with any inline image blocks, and adds a proceed button. The button picks the
 * next activity from the playing book, the highest book played and the Magnakai discipline count.
 * It then stores a matching playing level and closes this screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13DMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13RollGmStats;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;
import java.util.ArrayList;

public class GmStorySoFarSection extends SimpleActionBarActivity {
	/**
	 * Section number used both to load the text and as the key for the big and small images, so
	 * both come from entry 0.
	 */
	int level = 0;

	GmDataBase mainDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base activity has them when its own onCreate runs.
		selectResLayout = R.layout.bmk_normal_section;
		selectResBackground = R.drawable.normal;
		showBookInSubTtl = true;
		super.onCreate(savedInstanceState);

		mainDB = GmDataBase.getInstance(getApplicationContext());

		LoneWolf.incrementBookStartsCounter();
		
		LoneWolfGM.fork();
		LoneWolfGM.resetWayPoints();
		LoneWolfGM.invalidateBookmarks();
		LoneWolfGM.resetEasyfightsUsage();

		LoneWolfKai.resetNumRntRepicksAvailable();

		if (LoneWolfGM.isDead()){
			LoneWolfGM.resuscitate();
		}

		((TextView) this.findViewById(R.id.numberContainer)).setText(getResources().getString(R.string.STORY_SO_FAR));
			
		// With no database instance, no flags are touched and the screen shows only the title and
		// the button.
		if (mainDB != null) {
			ArrayList<DB_Flag> flags = mainDB.extractFlagsUpToBook(LoneWolfGM.getPlayingBook());
			for (DB_Flag flag : flags){
				LoneWolfGM.restoreFlagForThisBook(flag.getName());
			}

			// Runs after the restore loop, so a flag returned by both queries ends up false.
			flags = mainDB.extractFlags(LoneWolfGM.getPlayingBook());
			for (DB_Flag flag : flags){
				LoneWolfGM.setFlag(flag.getName(), false);
			}

			if (LoneWolfGM.getAdganaAddictionBook() == LoneWolfGM.getPlayingBook()){
				LoneWolfGM.resetAdganaNumUses();
			}

			DB_G_NumberedSection section = mainDB.extractNumberedSection(level);
			
			if (section != null){
				if (section.getDescription() != null){
					LWTextView sectionContainer = (LWTextView) this.findViewById(R.id.sectionContainer);

					// Newlines become <BR/> and the text is split on the literal "<%" (\Q..\E
					// quotes it). For example, "Intro<%IMG%>Tail" gives ["Intro", "IMG%>Tail"],
					// and index 0 is always plain text.
					String[] sections = (section.getDescription()).replace("\n", "<BR/>").split("\\Q<%\\E");

					sectionContainer.setText(sections[0]);

					LinearLayout lay = (LinearLayout)GmStorySoFarSection.this.findViewById(R.id.SubSectContainer);

					// Segments whose marker does not start with IMG are skipped entirely, text
					// included.
					for (int i = 1; i < sections.length; i++){
						// For "IMG%>Tail" this gives ["IMG", "Tail"]. A segment with no "%>"
						// yields one element, so the text slot is only read when length > 1.
						String[] subSectionPart = sections[i].split("\\Q%>\\E");

						if(subSectionPart[0].startsWith("IMG")){
							Logger.ui("Adding Image Container to Layout");
							RelativeLayout imgContainer = (RelativeLayout) getLayoutInflater().inflate(R.layout.bmk_subsection_img, null,false);
							String imgDbPath = ImagesDataBase.getDbPathOffline(getApplicationContext());

							// Stays false when the image database file is missing or holds neither
							// image for this level; the segment text is then still shown below.
							boolean addedContent = false;
							File file = new File(imgDbPath);
							if (file.exists()){
								ImagesDataBase imgDb = ImagesDataBase.getInstance(getApplicationContext());
								if (imgDb != null){
									// The lookup uses level, not the marker, so every IMG segment
									// shows the same picture.
									DB_BigImage dbImg = imgDb.extractBigImage(level);
									if (dbImg != null){						
										((ImageView)imgContainer.findViewById(R.id.image)).setImageBitmap(convertByteArrayToBitmap(dbImg.getImage()));
										((LWTxtTextView)imgContainer.findViewById(R.id.imgDescription)).setText(dbImg.getCaption());
										
										LWTextView tv = ((LWTextView) imgContainer.findViewById(R.id.subSectionContainer));
										if (subSectionPart.length > 1){
											tv.setText(subSectionPart[1]);
										}else{
											tv.setVisibility(View.GONE);
										}
										
										((ImageView)imgContainer.findViewById(R.id.image)).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startActivity(new Intent(GmStorySoFarSection.this,BigImagesViewer.class));
											}
										});
										
										addedContent = true;
									}

									// Checked even when a big image was found. If both exist, the
									// small bitmap replaces the big one and hides its caption, but
									// the click listener set for the big image stays.
									DB_SmallImage dbSmallImg = imgDb.extractSmallImage(level);
									if (dbSmallImg != null){			
										((ImageView)imgContainer.findViewById(R.id.image)).setImageBitmap(convertByteArrayToBitmap(dbSmallImg.getImage()));										
										
										imgContainer.findViewById(R.id.imgDescription).setVisibility(View.GONE);
										
										LWTextView tv = ((LWTextView) imgContainer.findViewById(R.id.subSectionContainer));
										if (subSectionPart.length > 1){
											tv.setText(subSectionPart[1]);
										}else{
											tv.setVisibility(View.GONE);
										}
										
										addedContent = true;
									}
								}
							}

							if (!addedContent && subSectionPart.length > 1){
								((LWTextView)imgContainer.findViewById(R.id.subSectionContainer)).setText(subSectionPart[1]);
							}

							lay.addView(imgContainer);
							// Later image containers are added inside this container's after-image
							// layout, so consecutive segments nest rather than stack as siblings.
							lay = (LinearLayout)imgContainer.findViewById(R.id.sectionContainerAfterImage);
						}
					}
				}
			}
		}

		((LinearLayout) this.findViewById(R.id.btnContainer)).setGravity(Gravity.RIGHT);
		
		LWButton button = new LWButton(this);
		button.setText(getResources().getString(R.string.GENERIC_STRING_PROCEED));

		// Set the button action
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.toast(GmStorySoFarSection.this.getApplicationContext(), "MAX PLAYED BOOK: " + LoneWolfGM.getMaxPlayedBook());
				Intent intent;
				
				// Reaching the highest book played goes to discipline selection, or to one of two
				// book 13 screens. Any earlier book goes back through the monastery screen.
				if (LoneWolfGM.getPlayingBook() == LoneWolfGM.getMaxPlayedBook()){
					intent = new Intent(GmStorySoFarSection.this, StartGmBookDisciplines.class);
					LoneWolfGM.setPlayingLevel(LoneWolfGM.LEVEL_NEW_DISCIPLINE_GM);
					
					if (LoneWolfGM.getPlayingBook() == 13){
						// Fewer than 10 Magnakai disciplines takes the first book 13 screen.
						// Otherwise stats are rolled.
						if (LoneWolfGM.getNumMagnakaiDisciplines() < 10){
							intent = new Intent(GmStorySoFarSection.this, StartBook13DMK.class);
							LoneWolfGM.setPlayingLevel(-21);
						}else{
							intent = new Intent(GmStorySoFarSection.this, StartBook13RollGmStats.class);
							LoneWolfGM.setPlayingLevel(-32);
						}
					}
				}else{
					intent = new Intent(GmStorySoFarSection.this, StartGmBookMonastery.class);
					LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
				}
				
				// Called after the new level is stored and before the next activity starts.
				// finish() then removes this screen from the back stack.
				LoneWolfGM.reconciliate();
				startActivity(intent);
				GmStorySoFarSection.this.finish();
			}
		});

		// Add the button to the layout
		((LinearLayout) this.findViewById(R.id.btnContainer)).addView(button,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}


	/**
	 * Returns whatever BitmapFactory decodes from the whole array. That is null if the bytes are
	 * not a decodable image, and a null array throws NullPointerException on data.length.
	 */
	public static Bitmap convertByteArrayToBitmap(byte[] data){
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}


	/**
	 * Only delegates to the base class. No resources are released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
