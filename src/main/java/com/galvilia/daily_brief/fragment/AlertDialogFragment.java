/*
 * Builds an error dialog showing the connection-error message, whose only button ends the hosting
 * activity and its task instead of returning to it. The dialog is rebuilt in onCreateDialog each
 * time, so framework recreation restores the same title, message and button.
 */
package com.galvilia.daily_brief.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.galvilia.daily_brief.R;

public class AlertDialogFragment extends DialogFragment {

    public static final String ALERT_DIALOG_FRAGMENT = "alert_dialog_fragment_tag";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(R.string.error);
        alertDialog.setMessage(getString(R.string.connection_error));
        // The listener dismisses the dialog, then finishes the activity. On API 21 and up,
        // finishAndRemoveTask also drops the task from recents. Older versions fall back to
        // finishAffinity, which finishes this activity and those below it with the same affinity.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getActivity().finishAndRemoveTask();
                        else
                            getActivity().finishAffinity();
                    }
                });
        return alertDialog;
    }
}
