/*
 * Shows a yes/no alert whose title and text come from the fragment's arguments. Builder collects
 * the two strings, packs them into a Bundle under the keys "title" and "description", and shows a
 * new fragment through the activity's fragment manager. Either button closes the dialog and passes
 * the DialogInterface button constant to JniHelper.onDialogButtonTouched, so native code can tell
 * which button was pressed.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SystemDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // click listener
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog first, then reports which button was pressed.
                dismiss();
                JniHelper.onDialogButtonTouched(which);
            }
        };

        // The keys read here must match the ones Builder.show writes.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("description"))
                .setPositiveButton("はい", onClickListener)
                .setNegativeButton("いいえ", onClickListener)
                .create();

        return dialog;
    }

    public static class Builder {
        private static final String TAG = "zipang";

        private final Activity  mActivity;
        private       String    mTitle;
        private       String    mDescription;

        /**
         * Package-private, so only code in this package can create a Builder.
         */
        Builder(final Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(final String title) {
            mTitle = title;
            return this;
        }

        public Builder setDescription(final String description) {
            mDescription = description;
            return this;
        }

        public void show() {
            Bundle bundle = new Bundle();
            bundle.putString("title",       mTitle);
            bundle.putString("description", mDescription);

            SystemDialogFragment dialog = new SystemDialogFragment();
            dialog.setArguments(bundle);
            // TAG serves as the fragment's tag in the fragment manager.
            dialog.show(mActivity.getFragmentManager(), TAG);
        }
    }
}
