/*
 * Asks the user to confirm either shuffling the quotes list or resetting the filter, and reports a
 * yes back to the target fragment through its onActivityResult. The target request code picks
 * which wording is shown, and the same code is passed back with the result.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Диалог подтверждения перемешивания цитат или сброса фильтра
 */
public class DialogShuffleOrFilter extends DialogFragment {

    /**
     * Отправляет результат
     * @param resultCode Код результата
     */
    private void sendResult(int resultCode) {
        // Without a target fragment the answer is dropped silently.
        if (getTargetFragment() == null) return;
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Integer code = getTargetRequestCode();
        String title, text;

        // Request code 645456 selects the shuffle wording; every other code gets the filter-reset
        // wording.
        if (code == 645456) {
            title = "Перемешивание";
            text = "Вы действительно хотите перемешать список цитат?\n" + "(изменения можно будет вернуть через меню опций)";
        } else {
            title = "Сброс фильтра";
            text = "Вы действительно хотите сбросить фильтр?\n" + "(Его можно будет настроить снова через меню опций)";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes sends result code -2 with no data intent; No sends nothing, so the
                        // target hears only of a yes.
                        sendResult(-2);
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {           }
                });
        return builder.create();
    }

}
