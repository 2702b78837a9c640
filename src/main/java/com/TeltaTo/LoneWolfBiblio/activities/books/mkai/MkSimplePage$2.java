/*
 * Runnable that clicks one of the page's choice buttons, at an index from the page's
 * getRandomNumber over the list size. With no choices it does nothing.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

class MkSimplePage$2 implements Runnable {
  
  MkSimplePage$2(MkSimplePage page) {
    
    this.page = page;
    
  }
  
  
  public void run() {
    
    if(!page.choices.isEmpty()){
		int i = page.getRandomNumber(page.choices.size());
		page.choices.get(i).performClick();
	}
    
  }
  
  
  final MkSimplePage page;
  
  
}
