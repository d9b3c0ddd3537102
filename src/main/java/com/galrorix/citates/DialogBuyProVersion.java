/*
 * Offers the Pro version in a dialog: onCreateDialog inflates dialog_buy_pro_version, hooks up its
 * bGoToPro button, and wraps the view in an AlertDialog that adds no title or buttons of its own.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * Диалоговое окно предложения купить ProVersion
 */
public class DialogBuyProVersion extends DialogFragment {

    public static DialogBuyProVersion newInstance () {
        return new DialogBuyProVersion();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_buy_pro_version, null);

        Button bGoToPro = (Button) view.findViewById(R.id.bGoToPro);
        bGoToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new Methods from the current activity and calls its
                // mGoToGooglePlayPro; nothing here dismisses the dialog, so it stays open.
                new Methods(getActivity()).mGoToGooglePlayPro();
            }
        });

        Dialog dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();

        return  dialog;
    }

}
