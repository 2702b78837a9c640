/*
 * Two-choice section screen that keeps its parent's behaviour and only replaces the image view's
 * picture with the book 13 section 158 drawable once the parent's onCreate has run.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

/*
 * Section with 2 choices
 * (158 - 227)
 */

public class Section158_227 extends GmCloesianSection{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView i = (ImageView)findViewById(R.id.image);
		i.setImageResource(R.drawable.b13s158);
	}
	
}
