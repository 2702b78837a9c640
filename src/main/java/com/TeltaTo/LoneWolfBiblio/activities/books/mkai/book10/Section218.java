/*
 * Adds an extra button below the standard section content that opens the B10S218PortHoles
 * activity.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section218 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate must run first so that customContainer already exists in the inflated
		// layout.
		LWButton b = new LWButton(this);
		b.setText(R.string.START_GAME_PORTHOLES);
		LinearLayout customContainer = (LinearLayout)findViewById(R.id.customContainer);
		customContainer.addView(b,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button before starting the activity stops repeated taps from
				// launching it more than once.
				v.setEnabled(false);
				startActivity(new Intent(Section218.this, B10S218PortHoles.class));
			}
		});
	}
}
