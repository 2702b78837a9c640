/*
 * Shows six game-rules pages in a ViewPager whose pages are views already present in the activity
 * layout, not views created by the adapter. onCreate configures the base activity, attaches
 * TabsAdapter, styles the tab-strip titles, fills five pages from text assets and the sixth from a
 * string resource, wires the prev/next buttons, then jumps to the page the intent asks for.
 * TabsAdapter maps positions 0 to 5 to the fixed tab views and their titles, and never removes
 * them, so all six pages stay in the layout.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWGameRulesTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameRulesDetails extends SimpleActionBarActivity {

	TabsAdapter mTabsAdapt;
	ViewPager mViewPage;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// These base-class fields are assigned before super.onCreate so they already hold this
		// screen's layout, background and subtitle setting when the base onCreate runs.
		selectResLayout = R.layout.m_game_rules_details;
		selectResBackground = R.drawable.monastery_inv_window;
		showBookInSubTtl = false;
        
		super.onCreate(savedInstanceState);

        mViewPage = (ViewPager) findViewById(R.id.thePager);
        mTabsAdapt = new TabsAdapter();
        mViewPage.setAdapter(mTabsAdapt);
        // With six pages, a limit of 5 on each side of the current page keeps every page attached
        // whichever page is showing.
        mViewPage.setOffscreenPageLimit(5);
        
        /* Set the proper font on the tab titles strip */
        PagerTabStrip pagerTab = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
        // Only TextView children of the strip are restyled; any other child view is skipped.
        for(int i=0; i<pagerTab.getChildCount(); ++i) {
            View nextChild = pagerTab.getChildAt(i);
            if(nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
            }
        }
        
        /* Set the text labels for all tabs */
        readAssetFileIntoLbl(R.id.lbl01, "game_rules/01_rnt.txt");
        readAssetFileIntoLbl(R.id.lbl02, "game_rules/02_kai_cs_ep.txt");
        readAssetFileIntoLbl(R.id.lbl03, "game_rules/03_gm_cs_ep.txt");
        readAssetFileIntoLbl(R.id.lbl04, "game_rules/04_equipment.txt");
        readAssetFileIntoLbl(R.id.lbl05, "game_rules/05_combat.txt");
        // The sixth page comes from a string resource rather than an asset but goes through the
        // same newline-to-<br/> conversion.
        readStringIntoLbl(R.id.lbl06, R.string.RULES_MENU_BTN_COMBAT_RESULTS_TABLE_DETAILS);
        
        /* Prev and next buttons */
		findViewById(R.id.prv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ViewPager clamps out-of-range indices, so prev on the first page, or next on the
				// last, leaves the page unchanged.
				mViewPage.setCurrentItem(mViewPage.getCurrentItem() - 1, true);
			}
		});
        findViewById(R.id.nxt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPage.setCurrentItem(mViewPage.getCurrentItem() + 1, true);				
			}
		});
        
        /* Select the selected subpage depending on the tab received on the intent */
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 1) {
        	mViewPage.setCurrentItem(0, false);
        }
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 2) {
        	mViewPage.setCurrentItem(1, false);
        }
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 3) {
        	mViewPage.setCurrentItem(2, false);
        }
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 4) {
        	mViewPage.setCurrentItem(3, false);
        }
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 5) {
        	mViewPage.setCurrentItem(4, false);
        }
        if(getIntent().getIntExtra("SELECTED_SUBPAGE", 1) == 6) {
        	mViewPage.setCurrentItem(5, false);
        }        
    }
    
    /**
     * Reads the asset line by line and appends "\n" after each line, so "A\nB" becomes "A\nB\n"
     * whether or not the file ends in a newline. An IOException mid-read keeps the lines read so
     * far, and a failed open leaves the label with an empty string.
     */
    private void readAssetFileIntoLbl(int targetLblResId, String filePath) {
		StringBuilder returnStringBuffer = new StringBuilder();
		BufferedReader in = null;

        try {
        	in = new BufferedReader(new InputStreamReader(this.getAssets().open(filePath)));

        	String nextLine;
        	while ((nextLine = in.readLine()) != null) {
        		returnStringBuffer.append(nextLine + "\n");
        	}
        } catch (IOException e) {
        	/* Keep whatever was read so far */
        } finally {
        	// in stays null when the asset could not be opened, so only an opened reader is
        	// closed; errors on close are ignored.
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) { }
        	}
        }
        // The cast requires the id to name an LWGameRulesTextView in the layout; any other view
        // type throws ClassCastException.
        LWGameRulesTextView targetLabel = (LWGameRulesTextView) findViewById(targetLblResId);
        String fileContents = returnStringBuffer.toString();
        com.TeltaTo.LoneWolfBiblio.Classes.Logger.i("File Contents BEFORE: " + fileContents);
        // Each newline becomes a <br/> tag, e.g. "A\nB\n" becomes "A<br/>B<br/>".
        String lblStringToSet = fileContents.replace("\n", "<br/>");
        com.TeltaTo.LoneWolfBiblio.Classes.Logger.i("File Contents AFTER: " + lblStringToSet);
        targetLabel.setText(lblStringToSet);
    }
    /**
     * Same conversion as readAssetFileIntoLbl, but the text comes from a string resource, so there
     * is no I/O failure path.
     */
    private void readStringIntoLbl(int targetLblResId, int stringRes) {
        LWGameRulesTextView targetLabel = (LWGameRulesTextView) findViewById(targetLblResId);
        String fileContents = getResources().getString(stringRes);
        com.TeltaTo.LoneWolfBiblio.Classes.Logger.i("File Contents BEFORE: " + fileContents);
        String lblStringToSet = fileContents.replace("\n", "<br/>");
        com.TeltaTo.LoneWolfBiblio.Classes.Logger.i("File Contents AFTER: " + lblStringToSet);
        targetLabel.setText(lblStringToSet);
    }
    
    /**
     * instantiateItem hands back the existing tabNN view instead of inflating and adding one, and
     * destroyItem does nothing, so pages are never detached from the layout.
     */
    class TabsAdapter extends PagerAdapter {
    	@Override
		public Object instantiateItem(View collection, int position) {
			int newPageId = 0;
			switch (position) {
		      case 0:
		    	 newPageId = R.id.tab01;
		        break;
		      case 1:
		    	  newPageId = R.id.tab02;
		        break;
		      case 2:
		    	  newPageId = R.id.tab03;
		        break;
		      case 3:
		    	  newPageId = R.id.tab04;
			    break;
		      case 4:
		    	  newPageId = R.id.tab05;
		        break;
		      case 5:
		    	  newPageId = R.id.tab06;
		        break;
		    }		 
			return findViewById(newPageId);
		}

		@Override
	    public int getCount() {
	        // Must match the six cases in instantiateItem and getPageTitle and the six labels
	        // filled in onCreate.
	        return 6;
	    }
	 
		@Override
	    public boolean isViewFromObject(View view, Object object) {
	        // An identity check suffices because instantiateItem returns the page view itself as
	        // the key object.
	        return view == ((View) object);
	    }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		@Override
		public String getPageTitle(int position) {
			// Positions outside 0 to 5 get an empty title.
			String title = "";
			switch (position) {
		      case 0:
		    	title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_RNT);
		      break;
		      case 1:
		    	  title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_KAI_EP_CS);
			  break;
		      case 2:
		    	  title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_GM_EP_CS);
		      break;
		      case 3:
		    	  title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_EQUIPMENT);
			  break;
		      case 4:
		    	  title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_COMBAT);
			  break;
		      case 5:
		    	  title = GameRulesDetails.this.getResources().getString(R.string.RULES_MENU_BTN_COMBAT_RESULTS_TABLE);
			  break;
		    }
			return title;	
		}
	}
}
