/*
 * Builds the Android screen for one numbered story section and applies that section's game effects
 * to the shared LoneWolfGM state when the screen is created. onCreate reads the section record for
 * level from mainDB. It splits the description on "<%" and "%>" markers into tagged subsections
 * (image, shop, loot, meal, fight, custom) and chains them into nested layouts. Then, only while
 * the player is alive, it runs flags, item losses, item gains, money changes and endurance changes
 * in that fixed order before checking for death. The meal subsection hides the standard button bar
 * until a choice made through onCreateContextMenu, onContextItemSelected or the skip item's own
 * listener shows it again, and the shop and loot buttons start child activities whose results, via
 * onActivityResult, disable those buttons.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Declared abstract, so it is used only through subclasses, which get the whole section pipeline
 * from onCreate.
 */
public abstract class GmNumberedSection extends GmSimplePage
{
    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Valori-Ricordati-Finestre">
    public static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";
    /**
     * Request code passed to startActivityForResult for the shopping window. onActivityResult
     * compares it against START_LOOT (53), so the two values must stay distinct for the right
     * button to be disabled.
     */
    protected static final int START_SHOP = 55;
    // </editor-fold>
    
    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Opzioni del menu contestuale dei pasti">
    public static final int MANGIA_ARTE_CACCIA  = 81; 
    /**
     * Menu item ids passed to menu.add in onCreateContextMenu and switched on in
     * onContextItemSelected, so each value must stay unique. Each food id pairs with the backpack
     * item it consumes there: 82 with 17, 83 with 18, 84 with 36, 85 with 408, 86 with 456 and 87
     * with 465, while 81 consumes nothing.
     */
    public static final int MANGIA_OBJ_PASTO    = 82;
    public static final int MANGIA_OBJ_LAUMSPUR = 83;
    public static final int MANGIA_OBJ_LARNUMA  = 84;
    public static final int MANGIA_OBJ_LAUMWORT = 85;
    public static final int MANGIA_OBJ_YOACOR = 86;
    public static final int MANGIA_OBJ_GNALLIA = 87;
    /**
     * Skipping is handled by the item's own click listener in onCreateContextMenu. Neither switch
     * in onContextItemSelected has a case for 97, so dispatch reaching that method only calls the
     * parent.
     */
    public static final int MANGIA_SKIPPA = 97; 
    // </editor-fold>

    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Costanti-Prestampate-...">
    protected static final int START_LOOT        = 53;
    // </editor-fold>

    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Caricamento dati e costruttore generale">
    @Override public void onCreate(Bundle savedInstanceState) 
    {
        // Parent setup runs before any view lookup or use of level and mainDB in the rest of this
        // method.
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.numberContainer)).setText(level + ".");		
        
        // With no main database, or no record for this level, only the section number is shown: no
        // subsections, buttons, rewards, losses or death check are applied.
        if (mainDB != null)
        {
        	DB_G_NumberedSection getSez = mainDB.extractNumberedSection(level);
        	if (getSez != null) 
        	{ 
	        	// Receives the description text up to the first subsection marker; later text goes
	        	// into the subsection views instead.
	        	LWTextView sectContainer = (LWTextView)findViewById(R.id.sectionContainer);
                //Load the description in the main form
	            if (getSez.getDescription() != null)
	            {
	                // Newlines become "<BR/>" so the text views keep line breaks, then the text is
	                // cut at every "<%". For example "Intro<%IMG%>After<%SHOP%>Buy here" gives
	                // ["Intro", "IMG%>After", "SHOP%>Buy here"]. A description without markers
	                // gives a one-element array, and the loop below does nothing.
	                String[] subSectArray = getSez.getDescription().replace("\n", "<BR/>").split("\\Q<%\\E");
	                sectContainer.setText(subSectArray[0]);
	                // Container that the next subsection is added to. It starts as the top-level
	                // container and is replaced after each handled tag by the "after" container of
	                // the view just added, so subsections nest in description order.
	                LinearLayout subSectContainer = (LinearLayout)findViewById(R.id.SubSectContainer);
	                // Index 0 is the leading text, so pieces are read from 1; each piece is one
	                // tag with the text that follows it up to the next "<%".
	                for (int a = 1; a < subSectArray.length; a++)
	                {
	                	//Un singolo paragrafo, separato fra un %> ed un <%
	                	String[] singleSubSect = subSectArray[a].split("\\Q%>\\E");
	                	//************* IMAGE SUBSECTION *************
	                	if (singleSubSect[0].startsWith("IMG"))
	                	{
	                  
		                  // Image subsection. The layout is inflated even when no image can be
		                  // loaded, so its text and its after container still exist and the chain
		                  // continues.
		                  Logger.ui("Adding Image Container to Layout");
	
		                  //Aggiungo la vista come elemento figlio
		                  RelativeLayout newSubSect = (RelativeLayout) getLayoutInflater().inflate(R.layout.bmk_subsection_img, null, false);
		                  
		                  // Set only when an image record filled the view; the fallback at the end
		                  // of this branch reads it so the text is not written twice.
		                  boolean imageAdded = false;

		                  // The image database is opened only when its offline file is present;
		                  // otherwise no image lookup happens and only the following text is
		                  // shown.
		                  if (new File(ImagesDataBase.getDbPathOffline(getApplicationContext())).exists())
		                  {
			                	ImagesDataBase IDB = ImagesDataBase.getInstance(getApplicationContext());
			                	//Estraggo le immagini della sezione
			                	if (IDB != null)
			                  {
			                  	// Images are keyed by the same section number as the text, so each
			                  	// section has one big-image lookup here.
			                  	DB_BigImage getImg = IDB.extractBigImage(level);
			                  	if (getImg != null)
			                  	{
			                      // The big image gets its caption and a click handler. The
			                      // following text goes into the subsection container or, when the
			                      // marker had no text after it, that container is hidden.
			                      imageAdded = true;
			                  		((ImageView)newSubSect.findViewById(R.id.image)).setImageBitmap(convertByteArrayToBitmap(getImg.getImage()));
                            ((LWTxtTextView)newSubSect.findViewById(R.id.imgDescription)).setText(getImg.getCaption());
                            LWTextView subNewSect = (LWTextView) newSubSect.findViewById(R.id.subSectionContainer);
                            if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
                            else subNewSect.setVisibility(View.GONE);
			                  		((ImageView)newSubSect.findViewById(R.id.image)).setOnClickListener(new View.OnClickListener() 
			                  		{
                                // Opens the full-size viewer with no extras, so the viewer gets no
                                // section number from this intent.
                                @Override public void onClick(View v) { startActivity(new Intent(GmNumberedSection.this, BigImagesViewer.class)); }
                            });
                          }
                          
		                  	// Looked up after the big image. When both exist, the small bitmap
		                  	// replaces the big one in the same ImageView and the caption set above
		                  	// is hidden, while the click handler from the big image stays
		                  	// attached.
		                  	DB_SmallImage getSmallImg = IDB.extractSmallImage(level);
			                	if (getSmallImg != null)
			                	{
			                    imageAdded = true;
			                		((ImageView) newSubSect.findViewById(R.id.image)).setImageBitmap(convertByteArrayToBitmap(getSmallImg.getImage()));
			                		// The small image has no caption and no click handler of its
			                		// own.
			                		newSubSect.findViewById(R.id.imgDescription).setVisibility(View.GONE);
			                		LWTextView subNewSect = (LWTextView) newSubSect.findViewById(R.id.subSectionContainer);
			                		if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
			                		else subNewSect.setVisibility(View.GONE);
			                	}
                        }
                      }
	                  	
	                  // Reached when the image database file is missing, cannot be opened, or has
	                  // neither image for this level. The text after the marker is still shown;
	                  // with no text, the container stays as inflated.
	                  if (singleSubSect.length > 1 && imageAdded == false)
	                  {
	                  	LWTextView subNewSect = (LWTextView) newSubSect.findViewById(R.id.subSectionContainer);
	                  	subNewSect.setText(singleSubSect[1]);
	                  }
	                  
	                  // The subsection is added to the current container, and the next line makes
	                  // its after-image container the target, so text and tags that follow appear
	                  // below this image.
	                  subSectContainer.addView(newSubSect);
	                  
	                  //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
	                  subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterImage);
	                }
	                //************* SHOPPING SUBSECTION *************
	                else if (singleSubSect[0].startsWith("SHOP"))
	                {
                  
		                // Shop subsection: a button that opens the shopping window for this level,
		                // plus the optional text after the marker.
		                Logger.ui("Adding Shop Container to Layout");
	                	  
	                	//Aggiungo la vista come elemento figlio
		                RelativeLayout newSubSect = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_subsection_shop, null, false);
		                
	                  //Gestisco il tasto per avviare gli acquisti
	                  ((LWButton)newSubSect.findViewById(R.id.startShopping)).setOnClickListener(new View.OnClickListener() 
	                  {
                        @Override public void onClick(View v) 
	                        {
                            Intent startShoppingWindow = new Intent(GmNumberedSection.this,GmShoppingWindow.class);
	                          // The window receives the section number under LIVELLO_RAGGIUNTO.
	                          // The START_SHOP request code lets onActivityResult disable the
	                          // startShopping button when the window returns.
	                          startShoppingWindow.putExtra(LIVELLO_RAGGIUNTO, level);
	                          startActivityForResult(startShoppingWindow,START_SHOP);
	                        }
	                    });
	                  // Text after the marker, hidden when absent; the same pattern recurs in the
	                  // loot, meal, fight and custom branches.
	                  LWTextView subNewSect = (LWTextView)newSubSect.findViewById(R.id.subSectionContainer);
	                  if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
		                else subNewSect.setVisibility(View.GONE);
		                subSectContainer.addView(newSubSect);
		                
		                //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
		                subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterShop);
	                }
	                //************* LOOTING SUBSECTION *************
	                else if (singleSubSect[0].startsWith("LOOT"))
	                {
		              // Loot subsection: a button that opens the looting window for this level,
		              // with the section number under LIVELLO_RAGGIUNTO.
		              Logger.ui("Adding Loot Container to Layout");
                  
	                	//Aggiungo la vista come elemento figlio
		                RelativeLayout newSubSect = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_subsection_loot, null, false);
		                
                  //Gestisco il tasto per avviare il saccheggiamento
	                  final LWButton bottina = (LWButton) newSubSect.findViewById(R.id.startLooting);
	                  bottina.setOnClickListener(new View.OnClickListener() 
	                  {
                        @Override public void onClick(View v) 
	                          {
	                            Intent startLootingWindow = new Intent(GmNumberedSection.this,GmLootingWindow.class);
	                            startLootingWindow.putExtra(LIVELLO_RAGGIUNTO, level);
	                            startActivityForResult(startLootingWindow,START_LOOT);
	                            // The button is disabled right after launching, so a second tap
	                            // cannot start another looting window. onActivityResult disables
	                            // the view with this id again when the window returns.
	                            bottina.setEnabled(false);
	                          }
	                        });
	                  LWTextView subNewSect = (LWTextView)newSubSect.findViewById(R.id.subSectionContainer);
	                  if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
	                  else subNewSect.setVisibility(View.GONE);
	                  subSectContainer.addView(newSubSect);
	                  
	                  //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
	                  subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterLoot);
	                }
	                //************* EAT SUBSECTION *************
	                else if (singleSubSect[0].startsWith("PASTO"))
	                {
                  
		                // Meal subsection: a button whose tap opens the food context menu built in
		                // onCreateContextMenu.
		                Logger.ui("Adding Food Container to Layout");
	
		                RelativeLayout newSubSect = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_subsection_food, null, false);
		                
		                // The button is read through its layout id and then given R.id.btnMangia,
		                // the id that onCreateContextMenu checks and that the meal handlers use to
		                // hide it. Changing either id breaks the meal flow.
		                final LWButton button = (LWButton)newSubSect.findViewById(R.id.eatFood);
                    button.setId(R.id.btnMangia);
		                // Stores the section's eat-food flag as a string on the button.
		                // onCreateContextMenu reads it back as tipoPasto, where "X" allows hunting
		                // instead of eating.
		                button.setTag(R.id.tipoPasto, getSez.getEatFood().toString());
		                // Registration is needed for openContextMenu in the click listener to
		                // build a menu for this view.
		                registerForContextMenu(button);
		                //::::::::: MENU CONTESTUALE DEL PASTO ::::::::://
		                button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { openContextMenu(v); } });
		                LWTextView subNewSect = (LWTextView)newSubSect.findViewById(R.id.subSectionContainer);
		                if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
		                else subNewSect.setVisibility(View.GONE);
		                // After this subsection is added, the standard button bar is hidden. It
		                // becomes visible again only through the meal handlers, so the player must
		                // resolve the meal before leaving the section.
		                subSectContainer.addView(newSubSect);
		                
		                //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
		                subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterFood);
	                    
		                /*La funzione di trigger-meal altera il comportamento della pagina.
			               * Nasconde i pulsanti standard finché non si sceglie cosa mangiare
		                 */
		                findViewById(R.id.btnContainer).setVisibility(View.GONE);
	                }
	                //************* FIGHT SUBSECTION *************
	                else if (singleSubSect[0].startsWith("FIGHT"))
	                {
                  
		                // Fight subsection: only adds the layout and its text; no combat handling
		                // is attached here.
		                Logger.ui("Adding Fights Container to Layout");
	
		                //Aggiungo la vista come elemento figlio
	                	RelativeLayout newSubSect = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_subsection_fight, null, false);
		                LWTextView subNewSect = (LWTextView)newSubSect.findViewById(R.id.subSectionContainer);
		                if (singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
		                else subNewSect.setVisibility(View.GONE);
		                subSectContainer.addView(newSubSect);
		                
		                //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
		                subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterFights);
                  }
	                //************* CUSTOM SUBSECTION *************
	                else if (singleSubSect[0].startsWith("CUSTOM"))
	                {
		                // Custom subsection: like the fight branch, it adds only the layout, the
		                // text and a new after container. An unknown tag falls to the log call
		                // below, adds nothing and leaves the current container unchanged.
		                Logger.ui("Adding Custom Section Container to Layout");
		
		                //Aggiungo la vista come elemento figlio
		                RelativeLayout newSubSect = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_subsection_custom, null, false);
		                LWTextView subNewSect = (LWTextView)newSubSect.findViewById(R.id.subSectionContainer);
		                if(singleSubSect.length > 1) subNewSect.setText(singleSubSect[1]);
		                else subNewSect.setVisibility(View.GONE);
		                subSectContainer.addView(newSubSect);
		                
		                //Passo all'oggetto nella vista, il container di dove scrivere di seguito del testo
		                subSectContainer = (LinearLayout) newSubSect.findViewById(R.id.sectionContainerAfterCustom);
	                }
	                else Logger.e("TAG " + singleSubSect[0] + " is NOT handled");
	                }
                }
                
                //Adds the random number table container and button
                //1. Aggiungo il pulsante per l'estrazione casuale
                if (!getSez.getIsRnt().is(DB_NumberedSection.StringFlags.NO))
                {
	                // Random number table support, added whenever the section's flag is anything
	                // other than NO. A vertical container with id nonTDestinyExitsContainer and a
	                // button with id extractNumber are appended to the button bar, and no listener
	                // is set here, so both are reached only through their ids.
	                LinearLayout randomOutContainer = new LinearLayout(this);
	                randomOutContainer.setOrientation(LinearLayout.VERTICAL);
	                randomOutContainer.setId(R.id.nonTDestinyExitsContainer);
	                // Starts hidden and empty; nothing in this class fills or shows it.
	                randomOutContainer.setVisibility(View.GONE);
	                ((LinearLayout)findViewById(R.id.btnContainer)).addView(randomOutContainer, 
	                                                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
	                
	                //RandomNumberTable
                  LWButton rndButton = new LWButton(this);
                  rndButton.setId(R.id.extractNumber);
                  rndButton.setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
	                ((LinearLayout)findViewById(R.id.btnContainer)).addView(rndButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                                                                        LinearLayout.LayoutParams.WRAP_CONTENT)); 
                }
                
                //**********************************************************************************************************
                //Do the innumerous checks that we need to do in order to let the Section DO SOMETHING
                //**********************************************************************************************************
                //1. Set Flags
                if (LoneWolfGM.isDead() == false)
                {
	                // Everything inside this block is skipped when the player is already dead on
	                // entry, so reopening a section after death applies no second round of
	                // effects. An empty flag name sets nothing.
	                if (!getSez.getActivateFlag().equalsIgnoreCase(""))
	                {
	                	// The flag is set before the name checks below, and each check only adds
	                	// its own notification.
	                	LoneWolfGM.setFlag(getSez.getActivateFlag(), true);
	                	// Lorestone flags one to six give a notification in any book.
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone01")) { addPendingNotification(R.string.FOUND_LORESTONE01); }
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone02")) { addPendingNotification(R.string.FOUND_LORESTONE02); }
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone03")) { addPendingNotification(R.string.FOUND_LORESTONE03); }
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone04")) { addPendingNotification(R.string.FOUND_LORESTONE04); }
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone05")) { addPendingNotification(R.string.FOUND_LORESTONE05); }
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone06")) { addPendingNotification(R.string.FOUND_LORESTONE06); }
	                	// Lorestone07 gives its notification only in book 11; the flag itself is
	                	// still set in any book.
	                	if (getSez.getActivateFlag().equalsIgnoreCase("Lorestone07") && LoneWolfGM.getPlayingBook() == 11)
	                	{
	                		addPendingNotification(R.string.FOUND_LORESTONE07);
	                	}
	                	if (getSez.getActivateFlag().equalsIgnoreCase("InventarioCatturato07"))
	                	{
	                		addPendingNotification(R.string.TOAST_INVENTORY_HAS_BEEN_SAVED);
	                		// This flag also stores and clears the inventory through LoneWolfGM,
	                		// after queueing the notification.
	                		LoneWolfGM.saveAndEmptyInventoryCapturedBook07();
	                	}
	                	if (getSez.getActivateFlag().equalsIgnoreCase("InfectKorovax"))
	                	{
	                		addPendingNotification(R.string.TOAST_CONTRACT_KOROVAX);
	                	}
	                }
	                
	                //2. +1 endurance with disciplines 5 or 102 in sections without fights or damage
	                if ((LoneWolfGM.hasDiscipline(5) || LoneWolfGM.hasDiscipline(102)) && 
	                	  getSez.getHasFight().is(DB_NumberedSection.StringFlags.NO) && getSez.getEpDamage() == 0)
	                {
	                  // Grants 1 endurance only when the player has discipline 5 or 102 and the
	                  // section has neither a fight nor fixed damage. It runs on every entry to
	                  // such a section.
	                  LoneWolfGM.modifyCurrentEnduranceBy(1);
	                }
	                
	                //3. Controlli vari per oggetti estranei
	                if (LoneWolfGM.getPlayingBook() == 14 && LoneWolfGM.getPlayingLevel() == 243)
	                {
	                	// Book 14, section 243 costs one arrow regardless of the section record.
	                	LoneWolfGM.decrementNumArrows();
	                	addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Arrow"));
	                }
	                
	                // Lose list: a comma-separated set of tokens, each handled on its own in
	                // order. Token forms are checked in this sequence: alternatives with "or",
	                // "(Z)" backpack slots, the letter codes, then a plain object id.
	                if (!getSez.getLoseObjects().equalsIgnoreCase(""))
	                {	
	                	// The exact list "501,502" only adds a notification here; both ids are
	                	// still removed one by one by the loop below.
	                	if (getSez.getLoseObjects().equalsIgnoreCase("501,502"))
	                	{
	                		addPendingNotification(R.string.B13_USE_CENER_ROBES_AND_MASK);
	                	}
	                	
	              //*** Objects to lose individually
		              String[] getOfLoseObjects = getSez.getLoseObjects().split(",");
		              for (String obj : getOfLoseObjects)
					        {
		        	      // Reset for every token, so in "12or34,56or78" one item is lost from
		        	      // each of the two groups.
		        	      boolean orAlreadyUsed = false;
		        
		        	      //!!!! Oggetti in cui bisogna perdere un singolo oggetto !!!!
		        	      if (obj.contains("or"))
		        	      {
		                  // Alternatives are tried left to right. For each id the code checks the
		                  // backpack, then weapons, then special objects; the first place that
		                  // holds it loses one copy, and the flag stops the rest. For "12or34"
		                  // with 12 absent and 34 a weapon, only weapon 34 is removed.
		                  String[] orObjects = obj.split("or");
		                  for (String orObject : orObjects) 
                      {
	        	        	  Logger.i("ENTER OR_LOST_OBJ: " + orObject);
		        	        	
	        	          	if (orAlreadyUsed == false && LoneWolfGM.hasBpItem(Integer.parseInt(orObject))) 
	        	        	 		{
	        	        	 			// The object record is fetched before removal, only for
	        	        	 			// the notification name. A missing record still removes
	        	        	 			// the item but shows nothing.
	        	        	 			DB_Object addObjOr = mainDB.extractObject(Integer.parseInt(orObject));
	        	        	 			LoneWolfGM.removeOneBpItem(Integer.parseInt(orObject));
	        	        	 			if (addObjOr != null)
	               				addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", addObjOr.getName()));
	        	        	 			orAlreadyUsed = true;
	        	        	 		}
	        	        	 	// Checked only when the backpack test above did not remove this
	        	        	 	// id.
	        	        	 	if (orAlreadyUsed == false && LoneWolfGM.hasWeapon(Integer.parseInt(orObject))) 
	        	        	 	{
	        	        	 			DB_Object addObjOr = mainDB.extractObject(Integer.parseInt(orObject));
	        	        	 			LoneWolfGM.removeOneWeapon(Integer.parseInt(orObject));
	        	        	 			if (addObjOr != null) 
	        	        	 				addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", addObjOr.getName()));
	        	        	 			orAlreadyUsed = true;
	        	        	 	}
	        	        	 	if (orAlreadyUsed == false && LoneWolfGM.hasSpecialObject(Integer.parseInt(orObject))) 
	        	        	 	{
	        	        	 			DB_Object addObjOr = mainDB.extractObject(Integer.parseInt(orObject));
	        	        	 			LoneWolfGM.removeOneSpecialObject(Integer.parseInt(orObject));
	        	        	 			if (addObjOr != null) 
	        	        	 				addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", addObjOr.getName()));
	        	        	 			orAlreadyUsed = true;
	        	        	 	}
		                  }
		        	      }
		        	      //!!! Special loseObjects that must be handles in the proper way
		        	      else if (obj.startsWith("(Z)"))
		        	      {
		        	      	//Se l'oggetto contiene un redirect non va preso in considerazione
		        	      	if (obj.contains("=>"));
		        	      	else
		        	      	{
			        	      	//1. Prendo il valore dell'elemento senza il (Z) e lo sfoglio mediante un ciclo
			        	        String getZSlotToLose = obj.replace("(Z)", "");
			        	        // Tokens like "(Z)1_3" remove backpack slots 1 and 3, and tokens
			        	        // that also contain "=>" are skipped by the empty statement above.
			        	        // The values are read as slot indexes, not object ids.
			        	        String[] getLostObjects = getZSlotToLose.split("_");
			        	        //Inverto l'array dalla posizione più alta a quella più bassa di lose
			        	        Collections.reverse(Arrays.asList(getLostObjects));
			        	        // Arrays.asList writes through to the array, so the reverse above
			        	        // turns ["1","3"] into ["3","1"]. Slot 3 is removed before slot 1,
			        	        // so the first removal does not shift the slot still to be
			        	        // removed.
			        	        for (String objValue : getLostObjects)
				        	      {
			        	        	// The item id at the slot is read before the removal so its
			        	        	// name can be reported.
			        	        	DB_Object addObjZ = mainDB.extractObject(LoneWolfGM.getBpItemAt(Integer.parseInt(objValue)));
			        	        	LoneWolfGM.removeBpItemAt(Integer.parseInt(objValue));
			        	        	if (addObjZ != null) addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", addObjZ.getName()));
	        	        	 		}
		        	      	}
		        	      }
			        	    //Svuota completamente lo zaino, ma non lo rimuove
		        	        else if (obj.equalsIgnoreCase("B"))
		        	        {
		        	          // "B" empties the backpack but keeps it, while "Z" below removes the
		        	          // backpack itself with its contents.
		        	          LoneWolfGM.emptyBackpack();
		        	          addPendingNotification(R.string.LOST_LOSE_BACKPACK_CONTENTS);
		        	        }	
			        	    //Rimuove dall'elenco dello zaino lo zaino con qualsiasi contenuto fino a quel momento esso abbia al suo interno
		        	        else if (obj.equalsIgnoreCase("Z"))
		        	        {
		        	          LoneWolfGM.loseBackpack();
		        	          addPendingNotification(R.string.LOST_LOSE_ENTIRE_BACKPACK);
		        	        }
		        	        else if (obj.equalsIgnoreCase("FS"))
		        	        {
		        	          // "FS" and "ARR" each remove one counted consumable; "ALLARR"
		        	          // removes every arrow.
		        	          LoneWolfGM.decrementNumFireseeds();
		        	          addPendingNotification(R.string.LOST_LOSE_HURL_ONE_FIRE_SEED_SECTION);
		        	        }
		        	        else if (obj.equalsIgnoreCase("ARR"))
		        	        {
		        	          LoneWolfGM.decrementNumArrows();
		        	          addPendingNotification(R.string.LOST_LOSE_FIRE_ONE_ARROW_SECTION);
		        	        }
		        	        else if (obj.equalsIgnoreCase("ALLARR"))
		        	        {
		        	          LoneWolfGM.loseAllArrows();
		        	          addPendingNotification(R.string.LOST_LOSE_FIRE_ALL_ARROWS);
		        	        }
		        	        else if (obj.equalsIgnoreCase("A"))
		        	        {
		        	          // "A" removes every weapon; special objects are untouched.
		        	          LoneWolfGM.loseAllWeapons();
		        	          addPendingNotification(R.string.LOST_LOSE_ALL_WEAPONS);
		        	        }
		        	        //Perde la prima arma del giocatore, altrimenti una delle armi speciali
		        	        else if (obj.equalsIgnoreCase("1A"))
		        	        {
		        	          // "1A" loses the first weapon in the list. Only with no weapons does
		        	          // it fall back to special objects, checked in the fixed order below,
		        	          // losing just the first one found.
		        	          if (LoneWolfGM.getWeaponsCount() > 0)
		        	          {
		        	            DB_Object addObjOr = LoneWolfGM.getWeapons().get(0);
		        	            // The record comes from the weapon list itself, so no database
		        	            // lookup is needed for the name.
		        	            LoneWolfGM.removeWeaponAt(0);
		        	            if (addObjOr != null) addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", addObjOr.getName()));
		        	          }
		        	          else if (LoneWolfGM.hasSpecialObject(14)) 
		        	          {
	        	        	 			// Fallback names come from literals in this method, not
	        	        	 			// from the database.
	        	        	 			LoneWolfGM.removeOneSpecialObject(14);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Giak Spear"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(70)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(70);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "D'Val's Sword"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(35)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(35);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Magic Spear"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(88)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(88);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Jewelled mace"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(210)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(210);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Silver Bow of Duadon"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(451)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(451);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Ironheart Broadsword"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(80)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(80);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Dagger of Vashna"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(476)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(476);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Helshezag"));
	        	        	 		}
		        	          else if (LoneWolfGM.hasSpecialObject(39)) 
		        	          {
	        	        	 			LoneWolfGM.removeOneSpecialObject(39);
		        	            addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", "Sommerswerd"));
	        	        	 		}
		        	        }
		        	        else if (obj.equalsIgnoreCase("O"))
		        	        { 
		        	        	addPendingNotification(R.string.LOST_LOSE_ALL_GOLD_AND_LUNE);
		        	          // "O" zeroes gold only, while "G" below zeroes gold and lune; both
		        	          // show the same notification.
		        	          LoneWolfGM.setGold(0);
		        	        }
		        	        else if (obj.equalsIgnoreCase("G"))
		        	        {
		        	        	addPendingNotification(R.string.LOST_LOSE_ALL_GOLD_AND_LUNE);
		        	          LoneWolfGM.setGold(0);
		        	          LoneWolfGM.setLune(0);
		        	        }
		        	        else if (obj.equalsIgnoreCase("P")) 
		        	        { 
		        	        	// "P" removes every copy of four food items the meal menu
		        	        	// consumes: 17, 18, 36 and 408. Items 456 and 465, also offered as
		        	        	// food, are not removed.
		        	        	addPendingNotification(R.string.LOST_LOSE_ALL_FOOD);
		        	          LoneWolfGM.removeAllBpItems(17);
		        	          LoneWolfGM.removeAllBpItems(18);
		        	          LoneWolfGM.removeAllBpItems(36);
		        	          LoneWolfGM.removeAllBpItems(408);
		        	        }
		        	        else if (obj.equalsIgnoreCase("T")) 
		        	        { 
		        	        	// "T" drops the backpack, all weapons, gold and all special
		        	        	// objects; lune is not reset.
		        	        	addPendingNotification(R.string.LOST_LOSE_EVERYTHING);
		        	          LoneWolfGM.loseBackpack();
		        	          LoneWolfGM.loseAllWeapons();
		        	          LoneWolfGM.setGold(0);
		        	          LoneWolfGM.loseAllSpecialObjects();
		        	        }
		        	        else if (obj.equalsIgnoreCase("RA")) 
		        	        { 
		        	          // "RA" loses one random backpack item when the backpack holds
		        	          // anything, otherwise the first weapon.
		        	          Boolean hadBackpack = LoneWolfGM.getBpCount() > 0 ? true : false;
		        	        	if (LoneWolfGM.getPlayingBook() == 4 && LoneWolfGM.getPlayingLevel() == 22)
		        	        	{
		        	        		// In book 4, section 22, item 25 is protected. If every item
		        	        		// is a copy of it, the backpack counts as empty and a weapon
		        	        		// is lost instead.
		        	        		if (LoneWolfGM.getSpecifiedBpObjectCount(25) == LoneWolfGM.getBpCount())
		        	        		{
		        	        			// Here the backpack holds only copies of item 25, so it
		        	        			// counts as empty and the weapon path is taken instead.
		        	        			// This keeps the redraw loop below from having no other
		        	        			// item to pick.
		        	        			hadBackpack = false;
		        	        		}
		        	        	}
		        	        		
		        	        	if (hadBackpack == true)
		        	        	{
		        	        		// The index comes from getRandomNumber with 1 and the current
		        	        		// backpack count, and the same index is used for reading and
		        	        		// removing the item.
		        	        		int index = getRandomNumber(1, LoneWolfGM.getBpCount());	
		        	        		DB_Object lostItem;
		        	        		if (LoneWolfGM.getPlayingBook() == 4 && LoneWolfGM.getPlayingLevel() == 22)
		        	        		{
		        	        			//L'oggetto 25 non va perso: si estrae di nuovo finché non esce un altro oggetto
		        	        			do
				        	        	{
			        	        			// Redraws until the item at the index is not 25; the
			        	        			// check above ensures at least one other item exists.
			        	        			lostItem = LoneWolfGM.getBackpack().get(index);
			        	        			if (lostItem.getId() != 25)
			        	        			{
			        	        				break;
			        	        			}
			        	        			index = getRandomNumber(1, LoneWolfGM.getBpCount());
		        	        			}
		        	        			while (lostItem.getId() == 25);
		        	        		}
		        	        		else
		        	        		{  
		        	        			lostItem = LoneWolfGM.getBackpack().get(index);
		        	        		}
		        	        		// Removal is by position, so the item removed is the one that
		        	        		// was read and reported.
		        	        		LoneWolfGM.removeBpItemAt(index);
		        	        		if (lostItem != null) 
		        	        			addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", lostItem.getName()));
		        	        	}
		        	        	else if (LoneWolfGM.getWeapons().size() > 0)
		        	        	{
		        	        		DB_Object addObjOr = LoneWolfGM.getWeapons().get(0);
	        	        	 			LoneWolfGM.removeWeaponAt(0);
	        	        	 			if (addObjOr != null) 
	        	        	 				addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", addObjOr.getName()));
		        	        	}
		        	        }
		        	        else if (obj.equalsIgnoreCase("R"))
		        	        { 
		        	        	// "R" is the plain form of "RA": one random backpack item, and
		        	        	// nothing when the backpack is empty.
		        	        	if (LoneWolfGM.getBpCount() > 0)
		        	        	{
		        	        		int index = getRandomNumber(1, LoneWolfGM.getBpCount());
		        	        		DB_Object lostItem = LoneWolfGM.getBackpack().get(index);
		        	        		LoneWolfGM.removeBpItemAt(index);
		        	        		if (lostItem != null) addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", lostItem.getName()));
		        	        	}
		        	        }
		        	        //Perde l'oggetto con l'id indicato, dallo zaino, dalle armi e dagli oggetti speciali
                    else if (!obj.equalsIgnoreCase("")) {
                        // A plain id loses one copy from each of the backpack, weapons and special
                        // objects that holds it, unlike "or" tokens, which stop at the first
                        // match. A token that is neither a known code nor a number makes parseInt
                        // throw NumberFormatException, ending onCreate before the later effects.
                        if (LoneWolfGM.hasBpItem(Integer.parseInt(obj))) {
                            DB_Object addObjZ = mainDB.extractObject(Integer.parseInt(obj));
                            LoneWolfGM.removeOneBpItem(Integer.parseInt(obj));
                            if (addObjZ != null)
                                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", addObjZ.getName()));
                        }
                        if (LoneWolfGM.hasWeapon(Integer.parseInt(obj))) {
                            DB_Object addObjZ = mainDB.extractObject(Integer.parseInt(obj));
                            LoneWolfGM.removeOneWeapon(Integer.parseInt(obj));
                            if (addObjZ != null)
                                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", addObjZ.getName()));
                        }
                        if (LoneWolfGM.hasSpecialObject(Integer.parseInt(obj))) {
                            DB_Object addObjZ = mainDB.extractObject(Integer.parseInt(obj));
                            LoneWolfGM.removeOneSpecialObject(Integer.parseInt(obj));
                            if (addObjZ != null)
                                addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", addObjZ.getName()));
                        }
                    }
	        	      }
	                }
	                
	                // Received objects: mainDB turns the stored string into object records. Each
	                // is announced and then added automatically; only when that fails is a manual
	                // pick-up button added for it.
	                if (!getSez.getReceivedObjects().equalsIgnoreCase(""))
	                {
	                	//**********************************************************************************************************
    				        //Loot the computed kind of Objects
	                	//**********************************************************************************************************
                  for (final DB_Object loot : mainDB.extractObjects(getSez.getReceivedObjects()))
                  {
                    addPendingNotification(getResources().getString(R.string.FIND_SPECIFIC_OBJECT).replace("$OBJ_NAME$" , loot.getName()));

                    // Items are routed by type: special objects, weapons, and everything else into
                    // the backpack.
                    if (loot.getObjectType().is(DB_Object.ObjectType.SPECIAL)) 
                    {
                      int addResult = LoneWolfGM.addSpecialObject(loot.getId());
                      if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_OK)
                      {
                        // Success skips the manual button; each failure code queues its own
                        // message and falls through to the button code.
                        continue;
                      }
                      else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                      else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT) addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                      else addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                    }
                    else if (loot.getObjectType().is(DB_Object.ObjectType.WEAPON)) 
                    {
                      if (LoneWolfGM.addWeapon(loot.getId()) == false) 
                    	addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                      else continue;
                    }
                    else 
                    {
                      // Only ADD_OBJECT_RETURN_OK skips the button. ADD_OBJECT_BACKPACK_RETURN_OK
                      // queues BACKPACK_ADDED and still reaches the button code.
                      int addResult = LoneWolfGM.addBpItem(loot.getId());
                      if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_OK) 
                      {
                        continue;
                      }
                      else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                      else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK) addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                      else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK) addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                      else if (addResult == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK) addPendingNotification(R.string.BACKPACK_ADDED);
                    }
                    
                    //Aggiunge il pulsante manuale per chi volesse raccogliere gli oggetti
                    LWButton button = new LWButton(this);
                    // One pick-up button for each object not added. SubSectContainer is made
                    // visible because it holds the buttons.
                    button.setText(R.string.RACCOGLI_DA_TERRA);
                    ((LinearLayout)findViewById(R.id.SubSectContainer)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.SubSectContainer)).addView(button);
                    // loot is final, so each button's listener keeps its own object. The click
                    // repeats the same add for that object; a failure queues the reason and
                    // returns with the button still enabled, so the player can free space and tap
                    // again.
                    button.setOnClickListener(new View.OnClickListener() 
                    {
                      @Override public void onClick(View ppv) 
                      { 
                        if (loot.getObjectType().is(DB_Object.ObjectType.SPECIAL)) 
                        {
                          int addResult = LoneWolfGM.addSpecialObject(loot.getId());
                          if (addResult != LoneWolfKai.ADD_OBJECT_RETURN_OK)
                          {
                            if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                            else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT) addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                            else addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                            return;
                          }
                        }
                        else if (loot.getObjectType().is(DB_Object.ObjectType.WEAPON)) 
                        {
                          if (LoneWolfGM.addWeapon(loot.getId()) == false) 
                          {
                            addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                            return;
                          }
                        }
                        else 
                        {
                          int addResult = LoneWolfGM.addBpItem(loot.getId());
                          if (addResult != LoneWolfKai.ADD_OBJECT_RETURN_OK) 
                          {
                            if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                            else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK) addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                            else if (addResult == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK) addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                            else if (addResult == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK) addPendingNotification(R.string.BACKPACK_ADDED);
                            return;
                          }
                        }
                        // Reached only after a successful add. The button disables itself so the
                        // object cannot be picked up twice.
                        addPendingNotification(R.string.RACCOGLI_DA_TERRA_OK);
                        ppv.setEnabled(false);
                      }
                    });
                  }
	                }
	                // Money change string, in one of four forms: "a or b" choices, a plain signed
	                // amount, an amount ending in "L" for lune instead of gold crowns, or a random
	                // "xDy" range.
	                if (!getSez.getModifyMoney().equalsIgnoreCase(""))
	                {
	                	if (getSez.getModifyMoney().contains("or"))
	                	{
	                		// In the "or" form, options are tried left to right and only the first
	                		// that the player can cover is applied. For "-5or-3L" with 4 gold and
	                		// 10 lune, -5 needs gold above 5 and fails, while -3L needs lune above
	                		// 3, so 3 lune are lost.
	                		boolean orAlreadyUsed = false;
	                    
	                    String[] orObjects = getSez.getModifyMoney().split("or");
	                    for (String orObject : orObjects) 
	                    {
		                    	if (orAlreadyUsed == false)
		                    	{ 
			                    	if (orObject.endsWith("L"))
			                      {
				                    	int value = Integer.parseInt(orObject.replace("L", ""));
				                    	// The comparison is strict: with exactly 5 lune, an option
				                    	// of -5L is not applied. Positive options use the same
				                    	// test, so a gain is applied only when holdings already
				                    	// exceed it.
				                    	if (LoneWolfGM.getLune() > Math.abs(value)) 
				                    	{
				                    		LoneWolfGM.addLune(value);
				                    		orAlreadyUsed = true;
				                    		if (value > 0) 
                                addPendingNotification(getResources().getString(R.string.MONEY_FOUND_LUNE).replace("$GOLD$", String.valueOf(Math.abs(value))));
					                    	else 
                                addPendingNotification(getResources().getString(R.string.MONEY_LOST_LUNE).replace("$GOLD$", String.valueOf(Math.abs(value))));
				                    	}
			                      }
			                      else 
			                      {
				                    	int value = Integer.parseInt(orObject);
				                    	if (LoneWolfGM.getGold() > Math.abs(value))
				                    	{
				                    		LoneWolfGM.addGold(value);
				                    		orAlreadyUsed = true;
				                    		if (value > 0) 
                                addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(value))));
					                    	else 
                                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(value))));
				                    	}
			                      }
			                    }
	                    }
	                	}

	                	else if (!getSez.getModifyMoney().contains("D"))
	                  {
	                    // Without "or" or "D", the value is applied unconditionally, so a loss can
	                    // exceed current holdings; the outcome depends on what addGold and addLune
	                    // do with it.
	                    if (!getSez.getModifyMoney().endsWith("L"))
	                    {
	                    	int value = Integer.parseInt(getSez.getModifyMoney());
		                    LoneWolfGM.addGold(value);
		                    // A zero amount is reported as a loss of 0.
		                    if (value > 0) addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(value))));
		                    else addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(value))));
	                    }
	                    else
	                    {
	                    	int value = Integer.parseInt(getSez.getModifyMoney().replace("L", ""));
		                    LoneWolfGM.addLune(value);
		                    if (value > 0) addPendingNotification(getResources().getString(R.string.MONEY_FOUND_LUNE).replace("$GOLD$", String.valueOf(Math.abs(value))));
		                    else addPendingNotification(getResources().getString(R.string.MONEY_LOST_LUNE).replace("$GOLD$", String.valueOf(Math.abs(value))));
	                    }
	                  }
	                  //Valore casuale nel formato NUM D NUM
	                  else 
	                  {
	                  	//Gestione di following NUM D NUM in cui si usano numeri casuali per indicare il valore ed eventualmente il + o - di essi
	                    String[] moneyNumbers = getSez.getModifyMoney().split("D");
	                    // A leading "-" marks a loss, and the replace below strips every "-"
	                    // before parsing: "-3D9" becomes the parts "3" and "9".
	                    boolean grantedMinus = moneyNumbers[0].startsWith("-") ? true : false;
	                    if (grantedMinus) moneyNumbers[0] = moneyNumbers[0].replace("-", "");
	                    // getRandomNumber gets the first number and the difference: "3D9" calls
	                    // getRandomNumber(3, 6).
	                    int addr = getRandomNumber(Integer.parseInt(moneyNumbers[0]), Integer.parseInt(moneyNumbers[1]) - Integer.parseInt(moneyNumbers[0]));
	                    if (grantedMinus) 
	                    {
	                      addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(addr))));
	                      LoneWolfGM.addGold(-addr);
	                    }
	                    else
	                    {
	                      addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(addr))));
	                      LoneWolfGM.addGold(addr);
	                    }
	                  }
	               	}
	                
	                // Positive epDamage is damage and negative is healing: 4 lowers endurance by 4
	                // with DAMAGE_RECEIVED, while -2 raises it by 2 with HEAL_RECEIVED.
	                if (getSez.getEpDamage() != 0)
	                {
	                		//Controllo se serve applicare uno sgravio del danno
	                		if (getSez.getNoDamageWithDiscipline() != 0)
	                		{
	                			// When the section names a protecting discipline, having it
	                			// cancels the whole change, healing included, and only
	                			// NO_DAMAGE_THANKS_DISCIPLINE is shown.
	                			if (!LoneWolfGM.hasDiscipline(getSez.getNoDamageWithDiscipline()))
	                			{
	                          LoneWolfGM.modifyCurrentEnduranceBy(-getSez.getEpDamage());
	                			      if (-getSez.getEpDamage() > 0) addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(getSez.getEpDamage()))));
	                			      else if (-getSez.getEpDamage() < 0) addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(getSez.getEpDamage()))));
	                			}
	                			else addPendingNotification(R.string.NO_DAMAGE_THANKS_DISCIPLINE);
	                		}
	                		else
	                		{
	                			LoneWolfGM.modifyCurrentEnduranceBy(-getSez.getEpDamage());
	                			if (-getSez.getEpDamage() > 0) addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(getSez.getEpDamage()))));
			                else if (-getSez.getEpDamage() < 0) addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(getSez.getEpDamage()))));
	                		}
	                }
	               
	                //Danno fisso nelle sezioni 103 e 284 del libro 7, ridotto con la disciplina 108
	                if (LoneWolfGM.getPlayingBook() == 7 && (LoneWolfGM.getPlayingLevel() == 103 || LoneWolfGM.getPlayingLevel() == 284))
	                {
	                	// Book 7, sections 103 and 284 add fixed damage on top of any epDamage: 6
	                	// with discipline 108, otherwise 8.
	                	if (LoneWolfGM.hasDiscipline(108))
	                	{
	                		LoneWolfGM.modifyCurrentEnduranceBy(-6);
                    addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(6)));
	                	}
	                	else 
	                	{
	                		LoneWolfGM.modifyCurrentEnduranceBy(-8);
	                		addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(8)));
	                	}
	                }
	                
	                if (LoneWolfGM.getPlayingBook() == 12 && LoneWolfGM.getPlayingLevel() == 258)
	                {
	                	// Book 12, section 258: 3 damage with special object 357 or 305, otherwise
	                	// 8.
	                	if (LoneWolfGM.hasSpecialObject(357) || LoneWolfGM.hasSpecialObject(305)) 
	                	{
	                		LoneWolfGM.modifyCurrentEnduranceBy(-3);
                    addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(3)));
	                	}
	                	else 
	                	{
	                    LoneWolfGM.modifyCurrentEnduranceBy(-8);
	                		addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(8)));
	                	}
	                }
	                
	                // A death section kills the player unless the screen is being auto-scrolled.
	                // Endurance -1 and LEVEL_DEATH make the check below fire.
	                if (getSez.getIsLwDeath().is(DB_NumberedSection.StringFlags.X) && !isAutoScrolling) 
	                {
	                  LoneWolfGM.setCurrentEndurance(-1);
	                  LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
	                }
                } //end of not dead if, for safety controls
              
                //**************** MESSAGGI DI DEATH DALLA PERDITA DI ENDURANCE ****************//
                if(LoneWolfGM.isDead()) 
                { 
                	// Runs after the effects block, also when the player was dead on entry. The
                	// dialog is shown, then the level is set to LEVEL_STORY_SO_FAR and
                	// LoneWolfGM.reconciliate runs without waiting for OK.
                	new AlertDialog.Builder(GmNumberedSection.this)
                      .setIcon(R.drawable.icon)
                      .setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
      			          .setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
      			          .setPositiveButton("OK", null)
       	    					.show();
                    LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfGM.reconciliate();
                }
		   	      //**************** FINE MESSAGGI DI DEATH DALLA PERDITA DI ENDURANCE ****************//
        	}
        } 
    }
    // </editor-fold>   

    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Menu Contestuale per i pasti">
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
    	// Builds the food menu each time it opens, so counts and enabled states reflect the
    	// backpack at that moment.
    	Logger.i("Original onCreateContextMenu method called");

    	// tipoPasto is the eat-food flag stored on the meal button; it is only used when the view
    	// is that button.
    	final String tipoPasto = (String) v.getTag(R.id.tipoPasto);
      if (v.getId() == R.id.btnMangia) 
      {
      menu.setHeaderTitle(R.string.FAI_UN_PASTO);
      
      // Item ids are the MANGIA constants that onContextItemSelected switches on, and the order
      // argument sets display order. The hunting title changes after a stat reroll.
      final MenuItem huntmstr = menu.add(0,MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
      if (LoneWolfGM.didRerollGmStats()) {	huntmstr.setTitle(R.string.MANGIA_OBJECT_GRAND_HUNTMASTERY_DISCIPLINE); }
      
      // Each label shows the current count of its item; for example, 2 copies of item 17 replace
      // $NUMBER$ with 2.
      final MenuItem meal = menu.add(0,MANGIA_OBJ_PASTO, 2, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(17))));
      final MenuItem laumspur = menu.add(0,MANGIA_OBJ_LAUMSPUR,3, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(18))));
      final MenuItem larnuma = menu.add(0,MANGIA_OBJ_LARNUMA,4, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(36))));
      final MenuItem laumwort;
      // The last three foods are added only in later books and only when at least one is held.
      // Otherwise the variable stays null, which the skip listener reads as that food not being
      // available. Yoacor and gnallia share order 6.
      if (LoneWolfGM.getPlayingBook() >= 10 && LoneWolfGM.getSpecifiedBpObjectCount(408) > 0)
    	  laumwort = menu.add(0,MANGIA_OBJ_LAUMWORT,5, getResources().getString(R.string.MANGIA_OBJECT_LAUMWORT).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(408))));
      else laumwort = null;
      
	  final MenuItem skip = menu.add(0, MANGIA_SKIPPA, 9, R.string.MANGIA_OBJECT_SKIP_MEAL);
	  
	  final MenuItem yoacor;
      if (LoneWolfGM.getPlayingBook() >= 11 && LoneWolfGM.getSpecifiedBpObjectCount(456) > 0)
    	  yoacor = menu.add(0,MANGIA_OBJ_YOACOR,6, getResources().getString(R.string.MANGIA_OBJECT_YOACOR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(456))));
      else yoacor = null;
      
      final MenuItem gnallia;
      if (LoneWolfGM.getPlayingBook() >= 12 && LoneWolfGM.getSpecifiedBpObjectCount(465) > 0)
    	  gnallia = menu.add(0,MANGIA_OBJ_GNALLIA,6, getResources().getString(R.string.MANGIA_OBJECT_GNALLIA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(465))));
      else gnallia = null;
      
	  // Listener on the skip item. Returning false lets normal dispatch go on to
	  // onContextItemSelected, which has no case for MANGIA_SKIPPA.
	  skip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	  {
		  @Override public boolean onMenuItemClick(MenuItem item) 
		  {
			// No food is available when the three base items are disabled and the three optional
			// ones were not added. The enabled states are set further down in this method, before
			// the menu can be tapped, so the listener sees them.
			if (!meal.isEnabled() && 
			    !laumspur.isEnabled() && 
			    !larnuma.isEnabled() && 
			     laumwort == null && 
			     yoacor == null &&
			     gnallia == null
			   )
			{
				// Without food and without discipline 104, the 3 endurance are lost at once with
				// no confirmation, and the meal button is replaced by the button bar.
				if (!LoneWolfGM.hasDiscipline(104))
				{
					addPendingNotification(R.string.MANGIA_NO_PASTO);     	
					LoneWolfGM.modifyCurrentEnduranceBy(-3);
					updateStatusLabels();
					findViewById(R.id.btnMangia).setEnabled(false);
					findViewById(R.id.btnMangia).setVisibility(View.GONE);
					findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
					return false;	
				}
				else if (!tipoPasto.equalsIgnoreCase("X"))
				{
					// With discipline 104 but a flag other than "X", hunting is not possible here,
					// so the same 3-point loss applies with a different message. With 104 and "X",
					// control falls to the confirmation dialog, since hunting is offered.
					addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
					LoneWolfGM.modifyCurrentEnduranceBy(-3);
					updateStatusLabels();
					findViewById(R.id.btnMangia).setEnabled(false);
					findViewById(R.id.btnMangia).setVisibility(View.GONE);
					findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
					return false;
				}
		  }
		  
		  // When some food or hunting may be available, skipping asks first. Only Yes costs 3
		  // endurance and reveals the button bar, while No leaves the meal pending.
		  new AlertDialog.Builder(GmNumberedSection.this)
          .setIcon(R.drawable.icon)
          .setTitle(R.string.FAI_UN_PASTO)
          .setMessage(R.string.MANGIA_NO_PASTO_SICURO)
          .setPositiveButton("Yes", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) 
          { 
        		addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
      			LoneWolfGM.modifyCurrentEnduranceBy(-3);
      			updateStatusLabels();
      			findViewById(R.id.btnMangia).setEnabled(false);
      			findViewById(R.id.btnMangia).setVisibility(View.GONE);
      			findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);      			
          } })
          .setNegativeButton("No", null)
					.show();
			// The dialog does not block this method, so false is returned before the player
			// answers.
			return false;
      } });
	  
      // Outside a reroll, hunting is allowed only when the meal type is "X" and with discipline 104.
      if (LoneWolfGM.didRerollGmStats()) 
      {
      	// After a stat reroll, hunting depends only on discipline 154; otherwise it needs both
      	// discipline 104 and the "X" flag.
      	if (LoneWolfGM.hasDiscipline(154)) huntmstr.setEnabled(true);
      	else huntmstr.setEnabled(false);
      }
      //*** Computing bools and enabling/disabling menu items
      else if (tipoPasto.equalsIgnoreCase("X") && LoneWolfGM.hasDiscipline(104)) huntmstr.setEnabled(true);
      else huntmstr.setEnabled(false);
      
      // Each food is disabled when none is held; the optional items are checked only when they
      // were added.
      if (!LoneWolfGM.hasBpItem(17)) meal.setEnabled(false);
      if (!LoneWolfGM.hasBpItem(18)) laumspur.setEnabled(false);
      if (!LoneWolfGM.hasBpItem(36)) larnuma.setEnabled(false);
      if (laumwort != null && !LoneWolfGM.hasBpItem(408)) laumwort.setEnabled(false);
      if (yoacor != null && !LoneWolfGM.hasBpItem(456)) yoacor.setEnabled(false);
      if (gnallia != null && !LoneWolfGM.hasBpItem(465)) gnallia.setEnabled(false);
      }
     }
    
    
    /**
     * The first switch consumes the chosen food and queues its message. The second finishes the
     * meal for every eating choice, including hunting, which consumes nothing.
     */
    @Override public boolean onContextItemSelected(MenuItem item) 
    {
    	//Records the quantity of food consumed
    	switch(item.getItemId()) 
    {
      // Hunting only shows a message, worded differently after a stat reroll.
      case MANGIA_ARTE_CACCIA: 
      	if (LoneWolfGM.didRerollGmStats())
      		addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA_GM);
      	else addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
      	break;
      case MANGIA_OBJ_PASTO:
        LoneWolfGM.removeOneBpItem(17);
        addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
        break;
      case MANGIA_OBJ_LAUMSPUR:
        LoneWolfGM.removeOneBpItem(18);
        addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
        break;
      case MANGIA_OBJ_LARNUMA:
        LoneWolfGM.removeOneBpItem(36);
        addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
        break;
      case MANGIA_OBJ_LAUMWORT:
        LoneWolfGM.removeOneBpItem(408);
        addPendingNotification(R.string.MANGIA_PASTO_LAUMWORT);
        break;
      case MANGIA_OBJ_YOACOR:
          LoneWolfGM.removeOneBpItem(456);
          addPendingNotification(R.string.MANGIA_PASTO_YOACOR);
          break;
      case MANGIA_OBJ_GNALLIA:
          LoneWolfGM.removeOneBpItem(465);
          addPendingNotification(R.string.MANGIA_PASTO_GNALLIA);
          break;
    }
      
    //Triggerable code for all the eat buttons after user choose
    switch(item.getItemId()) 
    {
    // Skip and unrelated menu items match none of these cases, so they leave the meal button and
    // the hidden bar unchanged.
    case MANGIA_ARTE_CACCIA: 
    case MANGIA_OBJ_PASTO:
    case MANGIA_OBJ_LAUMSPUR:
    case MANGIA_OBJ_LARNUMA:
    case MANGIA_OBJ_LAUMWORT:
    case MANGIA_OBJ_YOACOR:
    case MANGIA_OBJ_GNALLIA:
        // Hides the meal button and shows the bar that was hidden when the meal subsection was
        // built.
        findViewById(R.id.btnMangia).setEnabled(false);
        findViewById(R.id.btnMangia).setVisibility(View.GONE);
        //Eat food has been pressed (time to show the other content
        findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
        break;
    }
    // Every item, handled here or not, is then passed to the parent implementation.
    return super.onContextItemSelected(item);
    }
    // </editor-fold>
    
    //////////////////////////////	
    // <editor-fold defaultstate="collapsed" desc="Gestione delle attività avviate da altre attività e nel caso disable button">
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
      //************************************************************************** 
      // Disabilita il pulsante al termine del loot o degli acquisti
      //**************************************************************************
    	switch(requestCode)
      {
      	// Both buttons are disabled whatever the result code, so cancelling the window also ends
      	// looting or shopping for this screen.
      	case START_LOOT:
          findViewById(R.id.startLooting).setEnabled(false); 
          break;
      	case START_SHOP:
      		findViewById(R.id.startShopping).setEnabled(false); 
          break;
      	default: break;
      }
      // Passes the result on to the parent after the button change.
      super.onActivityResult(requestCode, resultCode, data);
    }
    // </editor-fold>
}
