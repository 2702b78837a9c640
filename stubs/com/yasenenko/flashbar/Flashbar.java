// Stand-in for the Flashbar library (no served artifact): only the members the app calls. The bar
// is handed on to Material's Snackbar; the options Snackbar has no counterpart for (title, shadow,
// overlay, tap outside) are accepted and have no effect.
package com.yasenenko.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    public enum DismissEvent { TIMEOUT, MANUAL, TAP_OUTSIDE, SWIPE }

    /**
     * Only onDismissed is ever called here; Flashbar also reports onDismissing and
     * onDismissProgress while the bar is being dismissed.
     */
    public interface OnBarDismissListener {
        void onDismissing(Flashbar bar, boolean isSwiping);

        void onDismissProgress(Flashbar bar, float progress);

        void onDismissed(Flashbar bar, DismissEvent event);
    }

    public interface OnActionTapListener {
        void onActionTapped(Flashbar bar);
    }

    private final Snackbar snackbar;

    private Flashbar(Builder b) {
        snackbar = Snackbar.make(b.activity.findViewById(android.R.id.content), b.message,
                b.duration > 0 ? (int) b.duration : Snackbar.LENGTH_INDEFINITE);
        View barView = snackbar.getView();
        if (b.gravity == Gravity.TOP && barView.getLayoutParams() instanceof FrameLayout.LayoutParams)
            ((FrameLayout.LayoutParams) barView.getLayoutParams()).gravity = android.view.Gravity.TOP;
        if (b.backgroundColor != null)
            barView.setBackgroundColor(b.backgroundColor);
        SnackbarContentLayout content = (SnackbarContentLayout) ((ViewGroup) barView).getChildAt(0);
        style(content.getMessageView(), b.messageColor, b.messageTypeface, b.messageSizeInSp);
        if (b.positiveActionText != null) {
            // Snackbar dismisses the bar itself after this runs, and the listener below gets
            // MANUAL; Flashbar leaves the bar up until dismiss is called.
            snackbar.setAction(b.positiveActionText, v -> {
                if (b.positiveActionTapListener != null)
                    b.positiveActionTapListener.onActionTapped(this);
            });
            style(content.getActionView(), b.positiveActionTextColor, b.positiveActionTextTypeface, b.positiveActionTextSizeInSp);
        }
        if (b.dismissListener != null)
            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    // Snackbar's other events (action tap, dismiss call, a newer bar replacing
                    // this one) all map to MANUAL, so TAP_OUTSIDE is never reported here, unlike
                    // Flashbar.
                    b.dismissListener.onDismissed(Flashbar.this, event == DISMISS_EVENT_TIMEOUT ? Flashbar.DismissEvent.TIMEOUT
                            : event == DISMISS_EVENT_SWIPE ? Flashbar.DismissEvent.SWIPE : Flashbar.DismissEvent.MANUAL);
                }
            });
    }

    private static void style(TextView view, Integer color, Typeface typeface, Float sizeInSp) {
        if (color != null)
            view.setTextColor(color);
        if (typeface != null)
            view.setTypeface(typeface);
        if (sizeInSp != null)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp);
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private CharSequence message = "";
        private long duration;
        private Integer backgroundColor, messageColor, positiveActionTextColor;
        private Typeface messageTypeface, positiveActionTextTypeface;
        private Float messageSizeInSp, positiveActionTextSizeInSp;
        private String positiveActionText;
        private OnActionTapListener positiveActionTapListener;
        private OnBarDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder castShadow(boolean shadow) {
            return this;
        }

        public Builder showOverlay() {
            return this;
        }

        public Builder overlayBlockable() {
            return this;
        }

        public Builder messageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder messageTypeface(Typeface typeface) {
            this.messageTypeface = typeface;
            return this;
        }

        public Builder messageSizeInSp(float size) {
            this.messageSizeInSp = size;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** In milliseconds; without it the bar stays until dismissed. */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder positiveActionText(String text) {
            this.positiveActionText = text;
            return this;
        }

        public Builder positiveActionTextColor(int color) {
            this.positiveActionTextColor = color;
            return this;
        }

        public Builder positiveActionTextTypeface(Typeface typeface) {
            this.positiveActionTextTypeface = typeface;
            return this;
        }

        public Builder positiveActionTextSizeInSp(float size) {
            this.positiveActionTextSizeInSp = size;
            return this;
        }

        public Builder positiveActionTapListener(OnActionTapListener listener) {
            this.positiveActionTapListener = listener;
            return this;
        }

        public Builder dismissOnTapOutside() {
            return this;
        }

        public Builder barDismissListener(OnBarDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public void show() {
            new Flashbar(this).show();
        }
    }
}
