/*
 * Replaces the meal context menu of the eat button with one that offers a discipline option,
 * backpack foods and a skip option, then applies whichever is picked. onCreateContextMenu builds
 * the items and enables each food only when it is held. It handles skipping itself through a click
 * listener that may ask for confirmation in a dialog. onContextItemSelected removes one unit of
 * the chosen food, queues its notification, and for any of the seven eating ids hides the eat
 * button and shows btnContainer. Every skip path instead costs 3 endurance before swapping the
 * same views.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section086 extends GmNormalNumberedSection {
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Logger.i("Overrided onCreateContextMenu method called");
		// The view's tipoPasto tag is read before the id check; the value "X" selects the
		// wildlands cases below.
		final String isWildlands = (String) v.getTag(R.id.tipoPasto);
		
		if (v.getId() == R.id.btnMangia) {
			menu.setHeaderTitle(R.string.FAI_UN_PASTO);
            // Ids FIRST+80 to FIRST+86 are the ones onContextItemSelected matches; each food title
            // shows the current backpack count in place of $NUMBER$, so carrying 2 meals puts 2
            // into that string.
            final MenuItem nexusDiscipline =  menu.add(Menu.NONE, Menu.FIRST + 80, 1, getResources().getString(R.string.MANGIA_OBJECT_NEXUS_DISCIPLINE));
            final MenuItem meal =  menu.add(Menu.NONE, Menu.FIRST + 81, 2, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(17))));
            final MenuItem laumspur = 	menu.add(Menu.NONE, Menu.FIRST + 82, 3, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(18))));
            final MenuItem larnuma = 	menu.add(Menu.NONE, Menu.FIRST + 83, 4, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(36))));
            final MenuItem laumwort;
            // Later foods are added only from book 10, 11 or 12 on, and only when at least one is
            // carried; otherwise the variable stays null, which both the skip listener and the
            // enable checks below test.
            if (LoneWolfGM.getPlayingBook() >= 10 && (LoneWolfGM.getSpecifiedBpObjectCount(408) > 0)){
            	laumwort =  menu.add(Menu.NONE, Menu.FIRST + 84, 5, getResources().getString(R.string.MANGIA_OBJECT_LAUMWORT).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(408))));
            }else{
            	laumwort = null;
            }
            final MenuItem yoacor;
            if (LoneWolfGM.getPlayingBook() >= 11 && (LoneWolfGM.getSpecifiedBpObjectCount(456) > 0)){
            	yoacor =  menu.add(Menu.NONE, Menu.FIRST + 85, 6, getResources().getString(R.string.MANGIA_OBJECT_YOACOR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(456))));
            }else{
            	yoacor = null;
            }
            final MenuItem gnallia;
            if (LoneWolfGM.getPlayingBook() >= 12 && (LoneWolfGM.getSpecifiedBpObjectCount(465) > 0)){
            	gnallia =  menu.add(Menu.NONE, Menu.FIRST + 86, 6, getResources().getString(R.string.MANGIA_OBJECT_GNALLIA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(465))));
            }else{
            	gnallia = null;
            }
            
            // With rerolled stats the first option gets a different title, matching the different
            // notification chosen for FIRST+80 when it is picked.
            if(LoneWolfGM.didRerollGmStats()){
            	nexusDiscipline.setTitle(R.string.MANGIA_OBJECT_GRAND_HUNTMASTERY_DISCIPLINE);
        	}
            
            // Skipping is handled here rather than in onContextItemSelected, because whether to
            // ask for confirmation depends on the items built above.
            MenuItem noMeal =  menu.add(Menu.NONE, Menu.FIRST + 96, 9, R.string.MANGIA_OBJECT_SKIP_MEAL);
		    noMeal.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {  
		    	@Override   
		    	public boolean onMenuItemClick(MenuItem item) {
		    		// The listener runs after the enable flags below were set, so isEnabled
		    		// reflects whether meals, laumspur or larnuma were in the backpack, and a
		    		// non-null later food was only added when its count was positive. If any food
		    		// is available, skipping needs confirmation.
		    		if (meal.isEnabled() || laumspur.isEnabled() || larnuma.isEnabled() || laumwort != null || yoacor != null || gnallia != null){
		    			new AlertDialog.Builder(Section086.this)
		    			.setIcon(R.drawable.icon)
		    			.setTitle(R.string.FAI_UN_PASTO)
		    			.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
		    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					// Each confirmed or direct skip costs 3 endurance, removes the eat
		    					// button from the layout, reveals btnContainer and refreshes the
		    					// status labels, in that order.
		    					addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
		    		            LoneWolfGM.modifyCurrentEnduranceBy(-3);
		    		            findViewById(R.id.btnMangia).setEnabled(false);
		    	                findViewById(R.id.btnMangia).setVisibility(View.GONE);
		    	                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
		    		            updateStatusLabels();
		    				}
		    			})
		    			.setNegativeButton("No", null)
		    			.show();
		    		}else{
		    			// With no food to eat, a player without discipline 104 loses the endurance
		    			// at once, with no dialog.
		    			if (!LoneWolfGM.hasDiscipline(104)){
		    				addPendingNotification(R.string.MANGIA_NO_PASTO);
		    				LoneWolfGM.modifyCurrentEnduranceBy(-3);
		    				findViewById(R.id.btnMangia).setEnabled(false);
		    				findViewById(R.id.btnMangia).setVisibility(View.GONE);
		    				findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
		    				updateStatusLabels();
		    			}else{
		    				// With discipline 104, a tag other than "X" applies the penalty with
		    				// the wildlands message; with "X" the discipline option may be usable,
		    				// so the player is asked first.
		    				if (!isWildlands.equalsIgnoreCase("X")){
		    					addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
		    					LoneWolfGM.modifyCurrentEnduranceBy(-3);
		    					findViewById(R.id.btnMangia).setEnabled(false);
		    					findViewById(R.id.btnMangia).setVisibility(View.GONE);
		    					findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
		    					updateStatusLabels();
		    				}else{
		    					new AlertDialog.Builder(Section086.this)
		    	    			.setIcon(R.drawable.icon)
		    	    			.setTitle(R.string.FAI_UN_PASTO)
		    	    			.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
		    	    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    	    				public void onClick(DialogInterface dialog, int which) {
		    	    					addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
		    	    		            LoneWolfGM.modifyCurrentEnduranceBy(-3);
		    	    		            findViewById(R.id.btnMangia).setEnabled(false);
		    	    	                findViewById(R.id.btnMangia).setVisibility(View.GONE);
		    	    	                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
		    	    		            updateStatusLabels();
		    	    				}
		    	    			})
		    	    			.setNegativeButton("No", null)
		    	    			.show();
		    				}
		    			}
		    		}
		    		// Returning false lets the click continue to onContextItemSelected, where id
		    		// FIRST+96 matches neither switch and only reaches the superclass.
		    		return false;
		    }});
            
            // With rerolled stats, the first option needs both disciplines 154 and 158. Otherwise
            // it is enabled only in the wildlands, and only with discipline 104.
            if(LoneWolfGM.didRerollGmStats()){
            	if(LoneWolfGM.hasDiscipline(154) && LoneWolfGM.hasDiscipline(158)){
            		nexusDiscipline.setEnabled(true);
            	}else{
            		nexusDiscipline.setEnabled(false);
            	}
            }else if(isWildlands.equalsIgnoreCase("X") && LoneWolfGM.hasDiscipline(104)){
            	nexusDiscipline.setEnabled(true);
            }else{
            	nexusDiscipline.setEnabled(false);
            }
            
            // Foods not in the backpack stay listed with their count but are disabled, so they
            // can't be picked.
            if (!LoneWolfGM.hasBpItem(17)){
            	meal.setEnabled(false);
            }
            if (!LoneWolfGM.hasBpItem(18)){
            	laumspur.setEnabled(false);
            }
            if (!LoneWolfGM.hasBpItem(36)){
            	larnuma.setEnabled(false);
            }
            // The null checks skip foods that were never added to the menu.
            if (laumwort != null && !LoneWolfGM.hasBpItem(408)){
            	laumwort.setEnabled(false);
            }
            if (yoacor != null && !LoneWolfGM.hasBpItem(456)){
            	yoacor.setEnabled(false);
            }
            if (gnallia != null && !LoneWolfGM.hasBpItem(465)){
            	gnallia.setEnabled(false);
            }
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The first switch applies each choice: the discipline option consumes nothing and only
		// notifies, while each food removes one unit of its item.
		switch (item.getItemId()) {
        case Menu.FIRST + 80:
        	if(LoneWolfGM.didRerollGmStats()){
        		addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA_GM);
        	}else{
        		addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
        	}
            break;
        case Menu.FIRST + 81:
            LoneWolfGM.removeOneBpItem(17);
            addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
            break;
        case Menu.FIRST + 82:
            LoneWolfGM.removeOneBpItem(18);
            addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
            break;
        case Menu.FIRST + 83:
            LoneWolfGM.removeOneBpItem(36);
            addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
            break;
        case Menu.FIRST + 84:
            LoneWolfGM.removeOneBpItem(408);
            addPendingNotification(R.string.MANGIA_PASTO_LAUMWORT);
            break;
        case Menu.FIRST + 85:
            LoneWolfGM.removeOneBpItem(456);
            addPendingNotification(R.string.MANGIA_PASTO_YOACOR);
            break;
        case Menu.FIRST + 86:
            LoneWolfGM.removeOneBpItem(465);
            addPendingNotification(R.string.MANGIA_PASTO_GNALLIA);
            break;
        default:
        	break;
		}
		
		// The second switch hides the eat button for all seven eating ids, so no second meal can
		// be started from it; other ids pass through untouched.
		switch (item.getItemId()) {
        case Menu.FIRST + 80:
        case Menu.FIRST + 81:
        case Menu.FIRST + 82:
        case Menu.FIRST + 83:
        case Menu.FIRST + 84:
        case Menu.FIRST + 85:
        case Menu.FIRST + 86:
        	findViewById(R.id.btnMangia).setEnabled(false);
            findViewById(R.id.btnMangia).setVisibility(View.GONE);
            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
            break;
            default:
        }
		return super.onContextItemSelected(item);
	}	
}
