package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.R;

/**
 * Discard screen for section 19: the player must throw away exactly two backpack items. It returns
 * RESULT_OK with OBJECTS_DISCARDED = 2, or RESULT_CANCELED if the player leaves early and
 * confirms.
 */
public class Section019Discard extends Activity
{
	private static final String OBJ_TYPE_BACKPACK									= "BP";
	
	public static final String OBJECTS_DISCARDED										= "OBJECTS_DISCARDED";
	
	private static final int ID_OBJ_DESCRIPTION										= 17;
	
	private static final int ID_OBJ_DELETE											= 21;
	
	private int discardedObjects														= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static game state is initialised first, because setAppearance and populateFields
		// read it.
		LoneWolf.init(getApplicationContext());
		LoneWolfKai.init(getApplicationContext());
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.b_b05_section_019_discard);
		
		setAppearance();
		
		populateFields();
		
		// Confirming runs the same exit check as the back key.
		findViewById(R.id.b05S19ConfirmDiscard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTryingToGoBack();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == 4) //BACK BUTTON
		{
			onTryingToGoBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * List entry for one backpack item. It keeps the type and description for the menu and
	 * dialogs.
	 */
	private class AObject extends ClickableTextView
	{
		/**Used to store the type of this AObject*/
		private String objType = OBJ_TYPE_BACKPACK;
		
		/**Represents the description of this object. This description could be mostly useful when the object is a backpack item, or when is used/owned by the player and displayed to him*/
		private String description = "";

		public AObject(Context context) {
			super(context, true);
			
			registerForContextMenu(this);
		}
		
		public void setType(String type) { objType = type; }
		
		public String getType() { return objType; }
		
		public void setDescription(String description) { this.description  = description; }
		
		public String getDescription() { return this.description; }
	}
	
	/**This method takes care of removing all the elements from the various box and re-populating them with new Views*/
	private void populateFields()
	{
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		
		// With no database instance the list stays empty, because it was already cleared above.
		if (KaiDataBase.getInstance(getApplicationContext()) != null)
		{
			for(final DB_Object o : LoneWolfKai.getBackpack())
			{
				if(o.getId() != 65) //The item with id 65 is not shown inside of the Backpack box
				{
					final AObject twBp = new AObject(Section019Discard.this);
					// The inventory position, not the view id, is what removeBpItemAt gets when
					// this item is discarded.
					twBp.setTag(R.id.objIdx, o.getInventoryPosition());
					twBp.setType(OBJ_TYPE_BACKPACK);
					twBp.setDescription(o.getDescription());
					twBp.setText(o.getName());
					twBp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					twBp.setGravity(Gravity.CENTER);
					twBp.setOnClickListener(new Runnable () {
						/**When the user PRESS the button, the system calls the Run so add the forceful call for a Long Click event*/
						public void run() {
							twBp.performLongClick();
						}
					});
					Section019Discard.this.registerForContextMenu(twBp);
					((LinearLayout)findViewById(R.id.containerZaino)).addView(twBp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			// The label is greyed when there is no backpack, but the list is still built from
			// getBackpack.
			if(!LoneWolfKai.hasBackpack())
				((TextView)findViewById(R.id.lblZaino)).setTextColor(Color.DKGRAY);
		}
	}
	
	/**
	 * Shared by every dialog. It holds the icon from the most recently opened context menu.
	 */
	Drawable icona;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		final AObject theObj = (AObject)v; //Store a reference to the object upon which the Context Menu will be shown
		menu.setHeaderTitle(theObj.getText());
		
		// Reset on every context menu, so the default icon is used whenever the selected item has
		// no image row.
		icona = getResources().getDrawable(R.drawable.icon);
		{
			Cursor c = ImagesDataBase.getInstance(getApplicationContext()).extractObjectImage(String.valueOf(LoneWolfKai.getBpItemAt((Integer)theObj.getTag(R.id.objIdx))));
			if(c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				// Only the first row's "Image" blob is used.
				icona = convertByteArrayToDrawable(c.getBlob(c.getColumnIndex("Image")));
				
				c.close();
			}
		}
		
		menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				// The neutral button leads to the same confirmation and discard rules as the
				// Delete menu entry.
				new AlertDialog.Builder(Section019Discard.this).setIcon(icona)
				.setTitle(theObj.getText())
				.setMessage(theObj.getDescription())
				.setPositiveButton("OK", null)
				.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {

						new AlertDialog.Builder(Section019Discard.this).setIcon(icona).setTitle(theObj.getText())
						.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {

								// Limit of two discards. The counter goes up before the item is
								// removed. The first discard gives 1 and rebuilds the list. The
								// second gives 2 and closes the screen at once.
								if(discardedObjects < 2)
								{
									++discardedObjects;
									if(theObj.getType().equals(OBJ_TYPE_BACKPACK)) 
										LoneWolfKai.removeBpItemAt((Integer)theObj.getTag(R.id.objIdx));
									
									// Rebuilding recreates every view from the current backpack,
									// so each remaining view is tagged with its current inventory
									// position.
									if(discardedObjects < 2)
										populateFields();
									else
									{
										Intent theIntent = new Intent();
										// The count here is always 2.
										theIntent.putExtra(OBJECTS_DISCARDED, discardedObjects);
										setResult(Activity.RESULT_OK, theIntent);
										finish();
									}
								}
								else
								{
									// Reached only when a confirmation is accepted after the count
									// has already reached 2.
									Toast.makeText(getApplicationContext(), R.string.B05_SECTION_019_ENOUGH_OBJECTS_DISCARDED, Toast.LENGTH_SHORT).show();
								}
								
							}
						})
						.setNegativeButton("NO", null)
						.show();
					}})
				.show();
				
				// Returning false leaves the menu item unconsumed, so normal context menu handling
				// still runs.
				return false;
			}
		});
		
		menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				new AlertDialog.Builder(Section019Discard.this).setIcon(icona)
				.setTitle(theObj.getText())
				.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {

						if(discardedObjects < 2)
						{
							++discardedObjects;
							if(theObj.getType().equals(OBJ_TYPE_BACKPACK)) 
								LoneWolfKai.removeBpItemAt((Integer)theObj.getTag(R.id.objIdx));
							
							if(discardedObjects < 2)
								populateFields();
							else
							{
								Intent theIntent = new Intent();
								theIntent.putExtra(OBJECTS_DISCARDED, discardedObjects);
								setResult(Activity.RESULT_OK, theIntent);
								finish();
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.B05_SECTION_019_ENOUGH_OBJECTS_DISCARDED, Toast.LENGTH_SHORT).show();
						}
							

					}
				})
				.setNegativeButton("NO", null)
				.show();
				
				return false;
			}
		});
		
	}
	
	public static Drawable convertByteArrayToDrawable(byte[] byteArray)
	{
		// The whole blob is decoded as one bitmap.
		return new BitmapDrawable(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
	}
	
	public void onTryingToGoBack()
	{
		// Back and the confirm button both arrive here. The result is OK only at exactly two
		// discards. Otherwise OK in the dialog leaves with RESULT_CANCELED, and NO keeps the
		// player on the screen.
		if(discardedObjects == 2)
		{
			Intent theIntent = new Intent();
			theIntent.putExtra(OBJECTS_DISCARDED, discardedObjects);
			setResult(Activity.RESULT_OK, theIntent);
			finish();
		}
		else
		{
			new AlertDialog.Builder(this).setIcon(icona)
			.setTitle(R.string.B05_SECTION_019_NOT_ENOUGH_OBJECTS_DISCARDED_TTL)
			.setMessage(R.string.B05_SECTION_019_NOT_ENOUGH_OBJECTS_DISCARDED_MSG)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					//Notify the parent Activity its children activity has NO RESULT
					setResult(Activity.RESULT_CANCELED);
					finish();
				}})
			.setNegativeButton("NO", null)
			.show();
		}
	}
	
	/**
	 * @function: setAppearance()
	 *
	 * @description:
	 * 	This function can be used to set any graphic customization to the current activity, in order to use the properties setted by the user on the default Options Menu
	 * 
	 * @usage:
	 * 	As the FIRST statement, after setContentView
	 **/
	private void setAppearance()
	{
		//Change the background image of this Activity according to the selected value
		
		if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
			getParentView().setBackgroundResource(R.drawable.facebook_bg2);
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White") || LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
			getParentView().setBackgroundColor(Color.WHITE);
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black") || LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
			getParentView().setBackgroundColor(Color.BLACK);
	}
	//END - appearance methods
	
	/**
	 * @function: getParentView()
	 *
	 * @description:
	 * 	This function can be used to get the Main Parent View of the current activity, 
	 * in order to give the possibility on the derived activity to set a particular background image
	 * setted by the user on the preference menu.
	 * 
	 * Very useful if implemented in conjunction with setAppearance()
	 * 
	 * @usage:
	 * 	- Just OVERRIDE this method on the derived class and return the Layout that should receive the change
	 *   regarding a particular color scheme or any other right/valid change see. setBackgroundResource()
	 *   setBackgroundColor() etc...
	 **/
	protected View getParentView()
	{
		return findViewById(R.id.theMainParentLay);
	}
	
}
