/*
 * Click listener that cancels any pending auto-scroll or auto-play callbacks and clears both auto
 * flags. It then opens the section numbered one below the current level, when the database returns
 * it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;

class MkSimplePage$8 implements View.OnClickListener {
  
  MkSimplePage$8(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void onClick(View view) {
    
    page.autoScroller.removeCallbacksAndMessages(null);
	// Clearing comes first because handleTheClicks copies these flags into the next page's intent.
	page.isAutoScrolling = false;
	page.isAutoPlaying = false;
	if(page.mainDB != null){
		DB_M_NumberedSection dsp = page.mainDB.extractNumberedSection((page.level-1));
		if(dsp!=null){
			page.handleTheClicks(dsp);
		}
	}
    
  }

  

  
  final MkSimplePage page;
  
  
}
