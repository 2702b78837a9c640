/*
 * A debug screen that displays the app's custom text views, check boxes, radio buttons, dropdown
 * rows and buttons at fixed sizes from 14 to 36 sp, so font choices can be compared by eye. The
 * buttons change the app-wide text style or the reference text size held in LoneWolf, then call
 * restyleViews, which resets each view's size and reapplies styling in a fixed order. The options
 * menu entries filter the direct children of the fontsContainer layout by class: they hide all of
 * them first and then show the matching ones, or they show every child again. Every lookup goes
 * through findViewById and a cast, so each id used here must exist in d_font_tester with the class
 * it is cast to.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWChapNumTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWNoteTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWRadioButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWStatsTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

/**
 * This class is used to easily test all the custom fonts used 'visually' across the whole app.
 * It shows the custom views of Lone Wolf Biblio (Chapter Number Text Views, LW TXT Views,
 * Stats Text Views, Check Boxes, Radio Buttons, Note Text Views, dropdown items and views)
 * at several text sizes.
 * 
 * The buttons on screen switch the 'Font Style' or change the reference text size and restyle all views.
 * The menu items show only the views of one kind, or everything again.
 */
public class FontTester extends SimpleActionBarActivity
	{
	 /**
	  * Wires the six buttons, fixes the text size of some of them and applies dropdown styling to
	  * the dropdown rows once, before any button has been pressed.
	  */
	 @Override
     public void onCreate(Bundle savedInstanceState) 
	 	{
	     // Both resource fields are set before super.onCreate runs, so they are in place when the
	     // parent class starts. Every findViewById below depends on this layout being in the
	     // window by the time super.onCreate returns.
	     this.selectResLayout = R.layout.d_font_tester;
	     this.selectResBackground = R.drawable.menu_bg;
	     
	     super.onCreate(savedInstanceState);
	     
	     // All four style buttons follow the same pattern: store a style name in LoneWolf, then
	     // call restyleViews. Nothing on this screen is refreshed after the setting changes except
	     // through that call.
	     this.findViewById(R.id.btnStyle01).setOnClickListener(new OnClickListener()
  			{
  			 @Override
  			 public void onClick(View v)
  			 	{
  				 // The style is chosen by a literal name string, written out separately in each of
  				 // the four handlers.
  				 LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 1");
  				 // Runs on every press, so each press looks up and resets every showcase view, not
  				 // only the ones a style change affects.
  				 restyleViews();
  			 	}
  			});
	     
	     this.findViewById(R.id.btnStyle02).setOnClickListener(new OnClickListener()
	  			{
	  			 @Override
	  			 public void onClick(View v)
	  			 	{
	  				 LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 2");
	  				 restyleViews();
	  			 	}
	  			});
	     
	     this.findViewById(R.id.btnStyle03).setOnClickListener(new OnClickListener()
	  			{
	  			 @Override
	  			 public void onClick(View v)
	  			 	{
	  				 LoneWolf.setAppearanceTextStyle("System Fonts");
	  				 restyleViews();
	  			 	}
	  			});
	     
	     this.findViewById(R.id.btnStyle04).setOnClickListener(new OnClickListener()
	  			{
	  			 @Override
	  			 public void onClick(View v)
	  			 	{
	  				 LoneWolf.setAppearanceTextStyle("Open Dyslexic");
	  				 restyleViews();
	  			 	}
	  			});
	     
	     this.findViewById(R.id.btnStylePlus).setOnClickListener(new OnClickListener()
	  			{
	  			 @Override
	  			 public void onClick(View v)
	  			 	{
	  				 // Steps the shared reference size up by 2 from whatever LoneWolf currently
	  				 // holds, so 16 becomes 18 and a second press gives 20. No upper limit is
	  				 // applied in this handler.
	  				 LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() + 2);
	  				 restyleViews();
	  			 	}
	  			});
	     
	     this.findViewById(R.id.btnStyleMinus).setOnClickListener(new OnClickListener()
	  			{
	  			 @Override
	  			 public void onClick(View v)
	  			 	{
	  				 // The mirror of the plus button: 18 becomes 16, and a further press gives 14.
	  				 // This handler puts no lower limit on the value.
	  				 LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() - 2);
	  				 restyleViews();
	  			 	}
	  			});
	     
	     // Set a fixed text size on some of the buttons
	     ((LWButton)this.findViewById(R.id.btnStyle01)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyle02)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyleMinus)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     
	     // Dropdown item styling is applied here once at start-up with the application context.
	     // restyleViews repeats these same four calls after each restyle, so the dropdown item
	     // styling always comes after, and on top of, the rows' restyle.
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi14));
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi18));
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi24));
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi36));
	     
	     // Same treatment for the dropdown views. The false flag is passed unchanged in all eight
	     // assignStyleToDropdownView calls in this class.
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv14), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv18), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv24), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv36), false);
	 	}
	
	 /**
	  * Re-applies sizes and styling to every showcase view and every button. For each group the
	  * order is: set the fixed sp size named in the view id (ch28 gets 28, d14 gets 14, nt36 gets
	  * 36), then call restyle, and for dropdown rows assign the dropdown style last. Because
	  * restyle runs after setTextSize, any size change restyle makes replaces the fixed value. All
	  * six buttons are set to 14 sp here, while onCreate fixes only three, so the other three keep
	  * their layout size until the first press.
	  */
	 public void restyleViews()
	 	{
		 ((LWChapNumTextView)this.findViewById(R.id.ch28)).setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
		 ((LWChapNumTextView)this.findViewById(R.id.ch14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWChapNumTextView)this.findViewById(R.id.ch18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWChapNumTextView)this.findViewById(R.id.ch24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWChapNumTextView)this.findViewById(R.id.ch36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWChapNumTextView)this.findViewById(R.id.ch28)).restyle(this.getApplicationContext());
		 ((LWChapNumTextView)this.findViewById(R.id.ch14)).restyle(this.getApplicationContext());
		 ((LWChapNumTextView)this.findViewById(R.id.ch18)).restyle(this.getApplicationContext());
		 ((LWChapNumTextView)this.findViewById(R.id.ch24)).restyle(this.getApplicationContext());
		 ((LWChapNumTextView)this.findViewById(R.id.ch36)).restyle(this.getApplicationContext());
		 
		 ((LWTxtTextView)this.findViewById(R.id.d14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWTxtTextView)this.findViewById(R.id.d18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWTxtTextView)this.findViewById(R.id.d24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWTxtTextView)this.findViewById(R.id.d36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWTxtTextView)this.findViewById(R.id.d14)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.d18)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.d24)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.d36)).restyle(this.getApplicationContext());
		 
		 ((LWStatsTextView)this.findViewById(R.id.sts14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWStatsTextView)this.findViewById(R.id.sts18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWStatsTextView)this.findViewById(R.id.sts24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWStatsTextView)this.findViewById(R.id.sts36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWStatsTextView)this.findViewById(R.id.sts14)).restyle(this.getApplicationContext());
		 ((LWStatsTextView)this.findViewById(R.id.sts18)).restyle(this.getApplicationContext());
		 ((LWStatsTextView)this.findViewById(R.id.sts24)).restyle(this.getApplicationContext());
		 ((LWStatsTextView)this.findViewById(R.id.sts36)).restyle(this.getApplicationContext());
		 
		 ((LWCheckBox)this.findViewById(R.id.cb14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWCheckBox)this.findViewById(R.id.cb18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWCheckBox)this.findViewById(R.id.cb24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWCheckBox)this.findViewById(R.id.cb36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWCheckBox)this.findViewById(R.id.cb14)).restyle(this.getApplicationContext());
		 ((LWCheckBox)this.findViewById(R.id.cb18)).restyle(this.getApplicationContext());
		 ((LWCheckBox)this.findViewById(R.id.cb24)).restyle(this.getApplicationContext());
		 ((LWCheckBox)this.findViewById(R.id.cb36)).restyle(this.getApplicationContext());
		 
		 ((LWRadioButton)this.findViewById(R.id.rb14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWRadioButton)this.findViewById(R.id.rb18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWRadioButton)this.findViewById(R.id.rb24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWRadioButton)this.findViewById(R.id.rb36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWRadioButton)this.findViewById(R.id.rb14)).restyle(this.getApplicationContext());
		 ((LWRadioButton)this.findViewById(R.id.rb18)).restyle(this.getApplicationContext());
		 ((LWRadioButton)this.findViewById(R.id.rb24)).restyle(this.getApplicationContext());
		 ((LWRadioButton)this.findViewById(R.id.rb36)).restyle(this.getApplicationContext());
		 
		 ((LWTxtTextView)this.findViewById(R.id.ddi14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWTxtTextView)this.findViewById(R.id.ddi18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWTxtTextView)this.findViewById(R.id.ddi24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWTxtTextView)this.findViewById(R.id.ddi36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWTxtTextView)this.findViewById(R.id.ddi14)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddi18)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddi24)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddi36)).restyle(this.getApplicationContext());
		 
		 // Dropdown list items get the dropdown item style on top of the restyle
		 LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi14));
	     // The same assignment calls as in onCreate, repeated so that each restyle is followed by
	     // the dropdown item styling again.
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi18));
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi24));
	     LWTxtTextView.assignStyleToDropdownItem(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddi36));
		 
		 ((LWTxtTextView)this.findViewById(R.id.ddv14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWTxtTextView)this.findViewById(R.id.ddv18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWTxtTextView)this.findViewById(R.id.ddv24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWTxtTextView)this.findViewById(R.id.ddv36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWTxtTextView)this.findViewById(R.id.ddv14)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddv18)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddv24)).restyle(this.getApplicationContext());
		 ((LWTxtTextView)this.findViewById(R.id.ddv36)).restyle(this.getApplicationContext());
		 
		 // Dropdown views get the dropdown view style on top of the restyle
		 LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv14), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv18), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv24), false);
	     LWTxtTextView.assignStyleToDropdownView(this.getApplicationContext(), (LWTxtTextView)this.findViewById(R.id.ddv36), false);
		   
		 ((LWNoteTextView)this.findViewById(R.id.nt14)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		 ((LWNoteTextView)this.findViewById(R.id.nt18)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		 ((LWNoteTextView)this.findViewById(R.id.nt24)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
		 ((LWNoteTextView)this.findViewById(R.id.nt36)).setTextSize(TypedValue.COMPLEX_UNIT_SP,36f);
		 
		 ((LWNoteTextView)this.findViewById(R.id.nt14)).restyle(this.getApplicationContext());
		 ((LWNoteTextView)this.findViewById(R.id.nt18)).restyle(this.getApplicationContext());
		 ((LWNoteTextView)this.findViewById(R.id.nt24)).restyle(this.getApplicationContext());
		 ((LWNoteTextView)this.findViewById(R.id.nt36)).restyle(this.getApplicationContext());
		 
		 ((LWButton)this.findViewById(R.id.btnStyle01)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyle02)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyle03)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyle04)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStylePlus)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     ((LWButton)this.findViewById(R.id.btnStyleMinus)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
	     
	     ((LWButton)this.findViewById(R.id.btnStyle01)).restyle(this.getApplicationContext());
	     ((LWButton)this.findViewById(R.id.btnStyle02)).restyle(this.getApplicationContext());
	     ((LWButton)this.findViewById(R.id.btnStyle03)).restyle(this.getApplicationContext());
	     ((LWButton)this.findViewById(R.id.btnStyle04)).restyle(this.getApplicationContext());
	     ((LWButton)this.findViewById(R.id.btnStylePlus)).restyle(this.getApplicationContext());
	     ((LWButton)this.findViewById(R.id.btnStyleMinus)).restyle(this.getApplicationContext());
	 	}
	 
	 /**
	  * Builds the filter menu from literal titles. Each entry runs the same hide-then-show
	  * sequence over the fontsContainer children, except Everything, which only shows.
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 	{
		// Entries appear in the order they are added. No entry filters on LWTxtTextView or
		// LWButton, so children of those types, if any are in the container, come back only
		// through Everything.
		menu.add("LWChapNumTextView").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 // Hiding first makes the result exclusive. After this handler only children of
		    	 // the chosen type are visible, whatever an earlier filter left showing.
		    	 hideEverything();

		    	 LinearLayout topll = (LinearLayout)findViewById(R.id.fontsContainer);
		    	 // Only direct children are examined. A matching view nested inside a child layout
		    	 // is not reached, and that child layout itself stays gone. instanceof also
		    	 // matches any subclass of the tested type.
		    	 for(int ix=0; ix < topll.getChildCount(); ++ix)
		    		 {
		    		 View v = topll.getChildAt(ix);
		    		 if(v instanceof LWChapNumTextView)
		    			 {
		    			 v.setVisibility(View.VISIBLE);
		    			 }
		    		 }
		     	// Returning false leaves the click unconsumed, so Android carries on with its
		     	// normal menu item handling, such as calling onOptionsItemSelected.
		     	return false;
		     	}
			});
		
		menu.add("LWCheckBox").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 hideEverything();

		    	 LinearLayout topll = (LinearLayout)findViewById(R.id.fontsContainer);
		    	 for(int ix=0; ix < topll.getChildCount(); ++ix)
		    		 {
		    		 View v = topll.getChildAt(ix);
		    		 // A child shows only if it is an LWCheckBox or a subclass of it. If there is
		    		 // no such child, the container ends up with nothing visible.
		    		 if(v instanceof LWCheckBox)
		    			 {
		    			 v.setVisibility(View.VISIBLE);
		    			 }
		    		 }
		     	return false;
		     	}
			});
		
		menu.add("LWNoteTextView").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 hideEverything();

		    	 LinearLayout topll = (LinearLayout)findViewById(R.id.fontsContainer);
		    	 for(int ix=0; ix < topll.getChildCount(); ++ix)
		    		 {
		    		 View v = topll.getChildAt(ix);
		    		 // Same steps as the entries above, matching LWNoteTextView children. Note
		    		 // views therefore show only when they sit directly in fontsContainer.
		    		 if(v instanceof LWNoteTextView)
		    			 {
		    			 v.setVisibility(View.VISIBLE);
		    			 }
		    		 }
		     	return false;
		     	}
			});
		
		menu.add("LWRadioButton").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 hideEverything();

		    	 LinearLayout topll = (LinearLayout)findViewById(R.id.fontsContainer);
		    	 for(int ix=0; ix < topll.getChildCount(); ++ix)
		    		 {
		    		 View v = topll.getChildAt(ix);
		    		 if(v instanceof LWRadioButton)
		    			 {
		    			 v.setVisibility(View.VISIBLE);
		    			 }
		    		 }
		     	return false;
		     	}
			});
		
		menu.add("LWStatsTextView").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 hideEverything();

		    	 LinearLayout topll = (LinearLayout)findViewById(R.id.fontsContainer);
		    	 for(int ix=0; ix < topll.getChildCount(); ++ix)
		    		 {
		    		 View v = topll.getChildAt(ix);
		    		 // Last of the five class filters. Like the others, it never restores views
		    		 // that hideEverything made gone unless they match the tested class.
		    		 if(v instanceof LWStatsTextView)
		    			 {
		    			 v.setVisibility(View.VISIBLE);
		    			 }
		    		 }
		     	return false;
		     	}
			});
		
		// Everything skips hideEverything, since making every child visible already overrides any
		// earlier filter.
		menu.add("Everything").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
		     @Override
		     public boolean onMenuItemClick(MenuItem item) 
		     	{
		    	 showEverything();
		     	return false;
		     	}
			});
		
	    // The parent's result, not a fixed value, decides what this method reports back to Android
	    // about showing the menu.
	    return super.onCreateOptionsMenu(menu);
	 	}
	    
	/**
	 * Sets GONE rather than INVISIBLE, so hidden children take no space and the shown ones close
	 * up at the top of the container. It is called at the start of each of the five filter
	 * entries.
	 */
	private void hideEverything()
		{
		LinearLayout topll = (LinearLayout)this.findViewById(R.id.fontsContainer);
   	 	for(int ix=0; ix < topll.getChildCount(); ++ix)
   		 	{
   		 	View v = topll.getChildAt(ix);
   		 	
   		 	v.setVisibility(View.GONE);
   		 	}
		}
	
	/**
	 * Undoes any filter by making every direct child of fontsContainer visible, including any
	 * child whose layout starts it hidden. Nested views keep whatever visibility they already had.
	 */
	private void showEverything()
		{
		LinearLayout topll = (LinearLayout)this.findViewById(R.id.fontsContainer);
   	 	for(int ix=0; ix < topll.getChildCount(); ++ix)
   		 	{
   		 	View v = topll.getChildAt(ix);
   		 	
   		 	v.setVisibility(View.VISIBLE);
   		 	}
		}
	}
