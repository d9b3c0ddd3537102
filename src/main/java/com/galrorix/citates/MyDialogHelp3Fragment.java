/*
 * Two-step help dialog built from layout dialog_help_1. The first button press switches the image
 * and the text to the second help page and renames the button "Закрыть"; the second press cancels
 * the dialog.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyDialogHelp3Fragment extends DialogFragment {
    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context= getActivity().getApplication();
        final Resources mRes = context.getResources();
        // A one-element array lets the anonymous listener change the page flag, since a captured
        // local must be effectively final.
        final Boolean[] first = {false};

        final Dialog help = new Dialog(getActivity());
        help.setTitle(R.string.help);
        help.setContentView(R.layout.dialog_help_1);
        help.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press swaps the content in place instead of opening a new dialog, and
                // the flag sends every later press to cancel.
                if (!first[0]) {
                    first[0] = true;
                    ((ImageView) help.findViewById(R.id.imageView)).setImageResource(R.drawable.ic_help_1);
                    ((TextView) help.findViewById(R.id.textView1)).setText(mRes.getString(R.string.help_1_2));
                    ((Button) help.findViewById(R.id.button)).setText("Закрыть");
                } else {
                    help.cancel();
                }
            }
        });
        help.show();
        return help;
    }

    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, so no target reference is stored.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

}
