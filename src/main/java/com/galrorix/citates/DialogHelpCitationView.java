/*
 * Shows a one-page help dialog built from the dialog_help_2 layout, whose button cancels it.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class DialogHelpCitationView extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target fragment is cleared before the superclass saves state, so the saved bundle
        // holds no link to a target.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

}
