/*
 * Shows one checkbox per row of the Flags table so flags can be viewed and switched by hand. Rows
 * come from the Kai database, then from the MK and GM databases when the playing book is high
 * enough. Each set of rows is ordered by book and section, with a thin black line wherever the
 * book number changes. A checkbox starts checked when LoneWolfKai reports its flag set, and
 * toggling it writes the new value under the checkbox text.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

public class CheckFlags extends SimpleActionBarActivity {

	/**
	 * Vertical container that receives the book separators and the flag checkboxes in query order.
	 */
	LinearLayout mainLL;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// These parent fields are set before super.onCreate runs.
		selectResLayout = R.layout.d_modify_flags;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		setDisplayHomeAsUpEnabled = true;

		super.onCreate(savedInstanceState);

		// Player state is initialised before getPlayingBook and getFlag are read below.
		LoneWolf.init(getApplicationContext());
		LoneWolfKai.init(getApplicationContext());

		mainLL = (LinearLayout) findViewById(R.id.llListFlags);

		// lastBook starts at 1, so no separator precedes book 1 rows; it carries across databases,
		// so a separator also appears where the next database's first book differs from the last
		// one shown.
		int lastBook = 1;
		String select = null;
		Cursor cKai = null;
		Cursor cMK = null;
		Cursor cGM = null;
		Cursor toUse = null;

		// Add a list of CheckBox related to the flags
		SQLiteDatabase db = KaiDataBase.getInstance(getApplicationContext()).getReadableDatabase();

		// Pass 0 reads Kai, pass 1 MK, pass 2 GM; with playing book 8, passes 0 and 1 run and pass
		// 2 is skipped, and with book 4 only pass 0 runs.
		for (int i = 0; i < 3; i++) {
			// No need to query MK DB
			if (i == 1 && LoneWolfKai.getPlayingBook()<6) continue;

			// No need to query GM DB
			if (i == 2 && LoneWolfKai.getPlayingBook()<13) continue;

			select = "SELECT * FROM Flags ORDER BY Book, Section";
			switch (i) {
				case 0:
					cKai = db.rawQuery(select, null);
					toUse = cKai;
					break;
				case 1:
					// db is switched to the other database's handle, so the same query runs
					// against that database's Flags table.
					db = MkDataBase.getInstance(getApplicationContext()).getReadableDatabase();
					cMK = db.rawQuery(select, null);
					toUse = cMK;
					break;
				case 2:
					db = GmDataBase.getInstance(getApplicationContext()).getReadableDatabase();
					cGM = db.rawQuery(select, null);
					toUse = cGM;
					break;
			}

			final Cursor c = toUse;

			// A null or empty cursor adds nothing for this pass.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Separator line between books
					if (c.getInt(c.getColumnIndex("Book")) != lastBook) {
						TextView tav = new TextView(this);
						tav.setBackgroundColor(Color.BLACK);
						mainLL.addView(tav, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
						lastBook = c.getInt(c.getColumnIndex("Book"));
					}

					final CheckBox cbNote = new CheckBox(this);

					cbNote.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "testi" + ".ttf"));
					cbNote.setTextColor(Color.BLACK);
					// The view id is taken from the row's ID column.
					cbNote.setId(c.getInt(c.getColumnIndex("ID")));
					cbNote.setText(c.getString(c.getColumnIndex("Name")));
					cbNote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

					cbNote.setGravity(Gravity.CENTER);

					cbNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(final CompoundButton checkBox, final boolean checked) {
							// The flag is stored under the checkbox text, which is the row's Name
							// value.
							LoneWolfKai.setFlag(checkBox.getText().toString(), checked);
						}
					});

					// Checking happens after the listener is attached, so it also fires and writes
					// true back for a flag that is already true.
					if (LoneWolfKai.getFlag(c.getString(c.getColumnIndex("Name")), false)) {
						cbNote.setChecked(true);
					}

					mainLL.addView(cbNote, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				} while (c.moveToNext());

				c.close();
			}
		}
	}
}
