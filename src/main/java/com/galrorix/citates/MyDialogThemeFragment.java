/*
 * Theme picker dialog with twenty image buttons whose view ids are found by name, "imageButton1"
 * to "imageButton20", through getIdentifier. The button for the current theme is marked with a
 * check icon. A click clears every mark, marks the clicked button, reads the theme number from the
 * end of the button's resource name and passes it to MainActivity.qChangeTheme.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;

public class MyDialogThemeFragment extends DialogFragment {
    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context= getActivity().getApplication();
        final String pName = context.getPackageName();
        final Resources mRes = context.getResources();

        final Dialog dialogTheme = new Dialog(getActivity());
        dialogTheme.setTitle(R.string.change_theme);
        dialogTheme.setContentView(R.layout.dialog_theme);
        // Themes.getNumTheme must give a number from 1 to 20 to name a button in this layout.
        int id = mRes.getIdentifier("imageButton" + Themes.getNumTheme(), "id", pName);
        ImageButton nowImgButton = ((ImageButton) dialogTheme.findViewById(id));
        nowImgButton.setImageResource(R.drawable.ic_done_white);

        // The loop bound has to match the number of imageButtonN ids in dialog_theme.
        for (int i = 1; i <= 20; i++) {
            int tempId = mRes.getIdentifier("imageButton" + i, "id", pName);
            final View tempImgButton = dialogTheme.findViewById(tempId);

            tempImgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button is cleared first so that only the clicked one keeps the check
                    // icon.
                    for (int j = 1; j <= 20; j++) {
                        int tempId2 = mRes.getIdentifier("imageButton" + j, "id", pName);
                        ImageButton tempImageButton2 = (ImageButton) dialogTheme.findViewById(tempId2);
                        tempImageButton2.setImageResource(R.drawable.ic_transparent);
                    }
                    ImageButton b = (ImageButton) v;
                    b.setImageResource(R.drawable.ic_done_white);
                    int iddd = v.getId();
                    String enri = mRes.getResourceEntryName(iddd);
                    // theme number follows the "imageButton" prefix
                    String enriSubstring = enri.substring(11, enri.length());
                    // For the entry name "imageButton7", substring(11) gives "7", so the theme
                    // number is 7.
                    int nuTheme = Integer.valueOf(enriSubstring);
                    ((MainActivity)getActivity()).qChangeTheme(nuTheme);
                }
            });
        }
        dialogTheme.show();
        return dialogTheme;
    }
}
