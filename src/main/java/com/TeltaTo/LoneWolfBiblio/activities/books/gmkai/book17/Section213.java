/*
 * Shows the parent's Cloesian section but hides the 0.1-cent up and down buttons and their label.
 * Every other control from the parent layout is left untouched.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.os.Bundle;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section213 extends GmCloesianSection
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//hide the 0.1 cent controls
		findViewById( R.id.btnUp01Cents).setVisibility(View.GONE);
		findViewById( R.id.btnDown01Cents).setVisibility(View.GONE);
		findViewById( R.id.lbl01Cents).setVisibility(View.GONE);
	}
}
