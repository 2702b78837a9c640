/*
 * Click listener that stores the "Open Dyslexic" text style in the shared appearance settings and
 * queues a notice on the page. It then restyles the page's main parent layout so the change shows
 * right away.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class MkSimplePage$15 implements View.OnClickListener {
  
  MkSimplePage$15(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void onClick(View view) {
    
    LoneWolf.setAppearanceTextStyle("Open Dyslexic");
    page.addPendingNotification("Text Style set to 'Open Dyslexic'");
    page.restyleViewsInLayout((RelativeLayout)page.findViewById(R.id.theMainParentLay));
    
  }
  
  
  final MkSimplePage page;
  
  
}
