/*
 * Builds a title-less Dialog from a layout id plus window settings collected by the chained
 * Builder setters. build applies them to a new dialog's window. show builds once if needed, shows
 * the dialog and passes it to the caller's listener, so views can be wired after display.
 */
package com.draroto.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog on a caller's layout, configured through its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, which build calls afterwards; no title area is drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int animId;
        /**
         * If the setters are not called, these defaults give a centred window sized to its
         * content.
         */
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean transparent;
        /**
         * The last dialog built; show reuses it instead of building a new one.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAnimId(int animId) {
            this.animId = animId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** true gives the window a transparent background. */
        public Builder setBackgroundDrawable(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        /**
         * Each call makes a new dialog and replaces the cached one, so calling build and then show
         * shows the one returned by build.
         */
        public CustomDialog build() {
            dialog = new CustomDialog(context);
            dialog.setContentView(layoutId);
            Window window = dialog.getWindow();
            window.setWindowAnimations(animId);
            window.setGravity(gravity);
            window.setLayout(width, height);
            // Without this the window keeps the theme's background behind the layout.
            if (transparent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /** Shows the dialog (building it first if needed), then hands it to the listener. */
        public CustomDialog show(onInitListener listener) {
            if (dialog == null) {
                build();
            }
            dialog.show();
            // Runs after show, when the content is in place; the listener must not be null.
            listener.init(dialog);
            return dialog;
        }

        public interface onInitListener {
            void init(CustomDialog customDialog);
        }
    }
}
