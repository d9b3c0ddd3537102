/*
 * Single-page help dialog built from layout dialog_help_2, whose button cancels it.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class MyDialogHelp2Fragment extends DialogFragment {
    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog help = new Dialog(getActivity());
        help.setTitle(R.string.help);
        help.setContentView(R.layout.dialog_help_2);
        help.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.cancel();
            }
        });
        help.show();
        return help;
    }

    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, so the saved fragment state refers to
        // no target fragment.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

}
