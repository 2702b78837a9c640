/*
 * Runnable that moves the page to section level plus one through handleTheClicks. It does nothing
 * when the database is missing or that section cannot be extracted.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;

class MkSimplePage$3 implements Runnable {
  
  MkSimplePage$3(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void run() {
    
	if(page.mainDB != null){
		DB_M_NumberedSection dsp = page.mainDB.extractNumberedSection((page.level+1));
		if(dsp!=null){
			page.handleTheClicks(dsp);
		}
	}
    
  }
  
  
  final MkSimplePage page;
  
  
}
