/*
 * Raises the shared text size reference by 2 on click and clamps it at 16. It then either reports
 * the limit, or reports the shown size (the reference plus 16) and restyles the page's main
 * layout.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class MkSimplePage$10 implements View.OnClickListener {
  
  MkSimplePage$10(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void onClick(View view) {
    
    LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef()+2);
	// Going past 16 is undone. For example, 16 becomes 18, is reset to 16, and only the limit
	// message appears, with no restyle.
	if(LoneWolf.getAppearanceTextSizeRef()>16){
		LoneWolf.setAppearanceTextSizeRef(16);
		page.addPendingNotification("Can not set this Value any higher then 32.");
	} else{
		page.addPendingNotification("Text size set to: "+(LoneWolf.getAppearanceTextSizeRef()+16));
		page.restyleViewsInLayout((RelativeLayout)page.findViewById(R.id.theMainParentLay));
	}
    
  }

  
  final MkSimplePage page;
  
  
}
