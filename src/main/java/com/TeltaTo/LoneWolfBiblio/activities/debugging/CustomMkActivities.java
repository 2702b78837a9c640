/*
 * Lists, as buttons, the app's own activities that belong to the current MK book, and lets the
 * user pick a section number to return to the caller. The package manager supplies every declared
 * activity, and those whose class name contains the zero-padded book tag get a button. Clicking a
 * button opens a numeric prompt prefilled from the activity name. A valid number is handed back as
 * the result code before the screen closes, and parse or listing failures are shown as toasts.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.Locale;

public class CustomMkActivities extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature is called before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.d_list_custom_activities);

        try {
            // GET_ACTIVITIES makes pi.activities hold the activities declared for this package.
            PackageInfo pi = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);

            for (final ActivityInfo ai : pi.activities) {
                final String activityName = ai.name;
                // %02d pads the book number to two digits; book 7 gives ".books.mkai.book07" and
                // book 10 gives ".books.mkai.book10".
                if (ai.name.contains(String.format(Locale.ITALIAN, ".books.mkai.book%02d", LoneWolfMK.getPlayingBook()))) {
                    LWButton lwb = new LWButton(this);
                    ((LinearLayout) findViewById(R.id.container)).addView(lwb);
                    // The offset 18 is the 16 characters of ".books.mkai.book" plus the two book
                    // digits, so the label is whatever follows the book number in the class name.
                    lwb.setText(ai.name.substring(ai.name.lastIndexOf(".books.mkai.book") + 18));
                    lwb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    lwb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final EditText input = new EditText(CustomMkActivities.this);
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // The prompt starts with the class name's last three characters; a
                            // name ending in 042 prefills 042, which parses as 42.
                            input.setText(activityName.substring(activityName.length() - 3));

                            new AlertDialog.Builder(CustomMkActivities.this)
                                    .setTitle("Change section")
                                    .setMessage("Where would you like to go?")
                                    .setView(input)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    int newSection;
                                                    try {
                                                        // An empty or non-numeric entry makes parseInt
                                                        // throw; the error is toasted and the dialog closes
                                                        // while this screen stays open.
                                                        newSection = Integer.parseInt(input.getText().toString());
                                                    } catch (NumberFormatException e) {
                                                        Logger.toast(getApplicationContext(), e.toString());
                                                        return;
                                                    }
                                                    // The section travels back as the result code, which
                                                    // the calling activity receives once this one
                                                    // finishes.
                                                    setResult(newSection);
                                                    finish();
                                                }
                                            })
                                    .setNegativeButton("Cancel", null).show();

                            input.setOnFocusChangeListener(new OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // The keyboard request is posted so it runs after the focus
                                    // change has been handled rather than inside it.
                                    input.post(new Runnable() {
                                        public void run() {
                                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                                            inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });
                                }
                            });

                            // Focus is requested after the listener is attached, so the listener
                            // fires and the keyboard opens for the new field.
                            input.requestFocus();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while reading the package info or building the buttons stops the
            // remaining buttons and is shown as a toast.
            Logger.toast(getApplicationContext(), e.toString());
        }
    }
}
