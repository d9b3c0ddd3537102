/*
 * Yes/No confirmation dialog whose title and message are chosen by the target request code. "Да"
 * reports result code -2 to the target fragment, and "Нет" just closes the dialog without telling
 * the target anything.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MyDialogFragment extends DialogFragment {

    private void sendResult(int resultCode) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        String Title;
        String Text;
        // Request code 645456 selects the shuffle question; any other code gets the filter reset
        // text.
        if (getTargetRequestCode() == 645456) {
            Title = "Перемешивание";
            Text = "Вы действительно хотите перемешать список цитат?\n(изменения можно будет вернуть через меню опций)";
        } else {
            Title = "Сброс фильтра";
            Text = "Вы действительно хотите сбросить фильтр?\n(Его можно будет настроить снова через меню опций)";
        }
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(getActivity())
                .setTitle(Title)
                .setMessage(Text)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // No Intent is sent; the target tells which question was confirmed from
                        // its own request code.
                        sendResult(-2);
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });
        return ad.create();
    }
}
