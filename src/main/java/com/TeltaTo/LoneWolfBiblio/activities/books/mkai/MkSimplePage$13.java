/*
 * Click listener that stores the "Lone Wolf Saga 2" text style in the shared appearance settings
 * and queues a notice on the page. It then restyles the page's main parent layout so the change
 * shows right away.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class MkSimplePage$13 implements View.OnClickListener {
  
  MkSimplePage$13(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void onClick(View view) {
    
    LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 2");
    page.addPendingNotification("Text Style set to 'Grey Star Quest 2'");
    page.restyleViewsInLayout((RelativeLayout)page.findViewById(R.id.theMainParentLay));
    
  }
  
  
  final MkSimplePage page;
  
  
}
