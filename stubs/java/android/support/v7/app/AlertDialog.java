/*
 * Wraps a framework AlertDialog; the support library's class instead extends AppCompatDialog, so
 * this one is no Dialog itself.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's AlertDialog (served only as an AAR): hands each call on to
 * the framework's AlertDialog.
 */
public class AlertDialog {
    private final android.app.AlertDialog mDialog;

    AlertDialog(android.app.AlertDialog dialog) {
        mDialog = dialog;
    }

    public void cancel() {
        mDialog.cancel();
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mBuilder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog show() {
            return new AlertDialog(mBuilder.show());
        }
    }
}
