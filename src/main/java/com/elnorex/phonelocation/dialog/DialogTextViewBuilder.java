package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Text dialog with one or two buttons. Builder.build creates and shows it: button one is the
 * positive button (oneClick), button two the negative one (twoClick). Either button closes it.
 */
public class DialogTextViewBuilder {
    private final AlertDialog alertDialog;

    private DialogTextViewBuilder(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.oneButtonText, (dialog, which) -> {
                    if (builder.listener != null) builder.listener.oneClick();
                });
        if (builder.twoButtonText != null) {
            b.setNegativeButton(builder.twoButtonText, (dialog, which) -> {
                if (builder.listener != null) builder.listener.twoClick();
            });
        }
        alertDialog = b.create();
        alertDialog.show();
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /**
     * Empty listener, so callers override only the button they need.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private final Context context;
        private final String title, message, oneButtonText;
        private String twoButtonText;
        private boolean cancelable;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneButtonText = oneButtonText;
        }

        public Builder twoButton(String twoButtonText) {
            this.twoButtonText = twoButtonText;
            return this;
        }

        /**
         * Without this call the dialog can be closed only by its buttons.
         */
        public Builder isCancelable() {
            this.cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates and shows the dialog. The flag changes nothing: no caller shows a meaning for it.
         */
        public DialogTextViewBuilder build(boolean b) {
            return new DialogTextViewBuilder(this);
        }
    }
}
