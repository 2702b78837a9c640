/*
 * Text view whose click listener plays a brief grey flash on its background and then runs a
 * caller-supplied Runnable, ignoring further clicks until that Runnable has been queued. The
 * enabled flag is the state shared between the click handler and the delayed task that sets it
 * back; loot instances also get a larger text size taken from the app's appearance settings.
 */
package com.TeltaTo.LoneWolfBiblio.classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

public class ClickableTextView extends LWTxtTextView {

	/**
	 * Click guard: cleared when a click is accepted and set again 350 ms later, so taps in between
	 * do nothing.
	 */
	boolean enabled = true;

	public ClickableTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setIsLoot(false);
		this.enabled = true;
	}

	public ClickableTextView(final Context context, final boolean isALoot) {
		super(context);
		this.setIsLoot(isALoot);
		this.enabled = true;
	}

	/**
	 * Only loot items are resized: the reference size plus 18 sp under the "System Fonts" style,
	 * plus 20 sp otherwise, e.g. a reference of 10 gives 28 or 30 sp.
	 */
	private void setIsLoot(final boolean isit) {
		if (isit) {
			if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase(
					"System Fonts")) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						LoneWolf.getAppearanceTextSizeRef() + 18);
			} else {
				this.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						LoneWolf.getAppearanceTextSizeRef() + 20);
			}
		}
	}

	public void setOnClickListener(final Runnable whatToDo) {
		super.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(final View v) {
				final TextView theV = (TextView) v;
				// Captured before the flash so that the 300 ms task restores the background the
				// view had at click time.
				final Drawable oldColor = theV.getBackground();
				if (ClickableTextView.this.enabled) {
					ClickableTextView.this.enabled = false;
					theV.postDelayed(new Runnable() {

						@Override
						public void run() {
							theV.setBackgroundColor(Color.parseColor("#88CCCCCC"));
						}
					}, 100);
					theV.postDelayed(new Runnable() {

						@Override
						public void run() {
							theV.setBackgroundDrawable(oldColor);
						}
					}, 300);
					// Posted before the re-enable task with the same 350 ms delay, so the action
					// is queued ahead of clicks being accepted again.
					theV.postDelayed(whatToDo, 350);
					theV.postDelayed(new Runnable() {

						@Override
						public void run() {
							ClickableTextView.this.enabled = true;
						}
					}, 350);
				}
			}
		});
	}

}
