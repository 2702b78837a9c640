/*
 * Shows the action bar ordering kept by LoneWolf as a vertical list of rows, each with a label, an
 * icon and up/down arrows. Pressing an arrow asks LoneWolf to move that entry and then calls
 * initFields again, which rebuilds every row from the stored ordering. The screen therefore
 * reflects LoneWolf's state after each click rather than keeping its own copy of the order.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

/**
 * Mini-activity that shows a list of the labels currently shown in the action bar and allows
 * them to be re-ordered/reprioritized.
 *
 */
public class ReorderActionBar extends SimpleActionBarActivity {

	/**
	 * Ordering read at the latest initFields call; index x matches the x-th row added to
	 * innerActionBarItemsCnt.
	 */
	String[] abOrd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.m_reorder_actionbar_items;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the layout holding innerActionBarItemsCnt is already in
		// place.
		initFields();
	}

	/**
	 * Populates the currently set menu items and the arrows used for reordering them.
	 * If an item was the first or last in the list, those options to move up or down are hidden
	 * accordingly.
	 */
	@SuppressLint("InflateParams")
	void initFields(){
		// Removing old rows first lets repeated calls from the arrow listeners replace the list
		// instead of appending a second copy.
		if (((LinearLayout)findViewById(R.id.innerActionBarItemsCnt)).getChildCount()>0)
			((LinearLayout)findViewById(R.id.innerActionBarItemsCnt)).removeAllViews();
		// Re-read on each rebuild so row positions and arrow visibility follow the latest move.
		abOrd = LoneWolf.getActionBarOrdering();
		for (int x=0; x<abOrd.length; x++){
			LinearLayout inflatedElement = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.sublay_reorder_actionbar_item, null, false);
			// The first row gets no up arrow and the last no down arrow; with a single entry both
			// are hidden. INVISIBLE keeps the arrow's space, so the rows stay aligned.
			if (x == 0){
				inflatedElement.findViewById(R.id.iwMoveUp).setVisibility(View.INVISIBLE);
			}
			if (x == abOrd.length-1){
				inflatedElement.findViewById(R.id.iwMoveDown).setVisibility(View.INVISIBLE);
			}
			// Comparing from the literal side means a null colour scheme just skips this branch.
			if ("Black on White".equals(LoneWolf.getAppearanceColorScheme()) || 
					"Blue on White".equals(LoneWolf.getAppearanceColorScheme())){
				inflatedElement.findViewById(R.id.actionBarItemImg).setBackgroundColor(Color.DKGRAY);
			}
			// Keys are matched ignoring case; a key matching none of these checks keeps the
			// inflated layout's default label and icon.
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_NEW_GAME")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_NEW_GAME);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_restartbook);
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_VIEW_STAT")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_VIEW_CHAR_STATUS);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_actionchart);			
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_SWITCH_MAP")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_SWITCH_MAP);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_map);			
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_SEND_DONATION")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_SEND_DONATION);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_donate);			
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_SEND_BUG_REPORT")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_BUG_REPORT);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_bugreport);			
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_BOOKMARK_MENU")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.MENU_MAIN_BOOKMARKS);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_bookmarks);			
			}
			if (abOrd[x].equalsIgnoreCase("ACTION_BAR_FONT_CHANGE")){
				((TextView)inflatedElement.findViewById(R.id.actionBarItemTtl)).setText(R.string.ACTIONBAR_CHANGE_FONT);
				((ImageView)inflatedElement.findViewById(R.id.actionBarItemImg)).setImageResource(R.drawable.lwab_icon_font);			
			}
			// The key is captured in a final local for the listeners, so each click moves its
			// entry by name rather than by position.
			final String element = abOrd[x];
			inflatedElement.findViewById(R.id.iwMoveDown).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// After the move the whole list is rebuilt, which also updates which arrows
					// are hidden.
					LoneWolf.setActionBarOrderingMoveElementDown(element);
					initFields();
				}
			});
			inflatedElement.findViewById(R.id.iwMoveUp  ).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// Same as the down arrow: move by key, then rebuild from LoneWolf's updated
					// ordering.
					LoneWolf.setActionBarOrderingMoveElementUp(element);
					initFields();
				}
			});
			((LinearLayout)findViewById(R.id.innerActionBarItemsCnt))
				.addView(inflatedElement, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));			
		}
	}
}
