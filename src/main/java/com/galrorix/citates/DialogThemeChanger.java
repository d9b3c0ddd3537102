/*
 * Lets the user pick one of 40 themes from a grid of image buttons and applies the choice at once
 * through the hosting MainActivity. The buttons are found by their resource names imageButton1 to
 * imageButton40, so the dialog_theme layout must define all of them. The current theme's button
 * gets a tick when the dialog opens, and each press moves the tick to the pressed button.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

/**
 * Диалоговое окно выбора темы
 */
public class DialogThemeChanger extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getActivity().getApplication();
        final String pName = context.getPackageName();
        final Resources mRes = context.getResources();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_theme, null);

        // отмечаем кнопку текущей темы
        ImageButton imageButton = ((ImageButton) view.findViewById(mRes.getIdentifier("imageButton" + Themes.getNumTheme(), "id", pName)));
        imageButton.setImageResource(R.drawable.ic_done_white);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Выберите тему:");

        for (int i = 1; i <= 40; i++) {

            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    // Every button is reset to the transparent image first, so only the pressed
                    // one keeps the tick.
                    for (int i = 1; i <= 40; i++)
                        ((ImageButton) view.findViewById(mRes.getIdentifier("imageButton" + i, "id", pName))).setImageResource(R.drawable.ic_transparent);
                    ((ImageButton) v).setImageResource(R.drawable.ic_done_white);
                    // берем её имя
                    String resourceEntryName = mRes.getResourceEntryName(v.getId()); // -> "imageButton1"
                    // "imageButton" is 11 characters long, so the rest of the name is the theme
                    // number: "imageButton17" gives 17. The cast that follows needs the host
                    // activity to be a MainActivity.
                    int numTheme = Integer.valueOf(resourceEntryName.substring(11, resourceEntryName.length()));
                    // а теперь меняем тему (через MainActivity)
                    ((MainActivity) getActivity()).qChangeTheme(numTheme);
                }
            };
            // на каждую кнопку темы ставим обработчик нажатий
            view.findViewById(mRes.getIdentifier("imageButton" + i, "id", pName)).setOnClickListener(listener);
        }

        builder.setView(view);
        return builder.create();

    }

}
