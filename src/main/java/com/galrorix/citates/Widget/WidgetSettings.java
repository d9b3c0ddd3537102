/*
 * Lets the user configure one home-screen widget, identified by an ID taken from the launching
 * intent, and shows a live preview of it. onCreate reads each stored setting through
 * WidgetMethods, keyed by mWidgetID, and applies it to the preview and the setting rows. Each
 * control then writes its change back through the matching setter at once, so no separate save
 * step exists. setRowsVisibility shows only the extra row that fits the chosen content type.
 * onPause asks Widget to redraw, so stored changes reach the home screen whenever the screen
 * leaves the foreground.
 */
package com.galrorix.citates.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrorix.citates.FilterCitationsFragment;
import com.galrorix.citates.FilterTagsFragment;
import com.galrorix.citates.R;
import com.galrorix.citates.Themes;
import com.galrorix.citates.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetSettings  extends AppCompatActivity{
    public Activity thisActivity;
    /**
     * Field initializers run during construction, so this holds the activity itself;
     * showDialogThemeChange passes it to the dialog builder as the Context.
     */
    public final Context context = this;
    ImageView mainLayout;

    Intent resultValue;
    WidgetMethods m;
    /**
     * Boxed Integer; comparisons with the int constants below unbox it. It stays 0 if the intent
     * has no extras, and 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so the "widget_ID"
     * fallback is then tried.
     */
    Integer mWidgetID = 0;
    Themes t;
    WidgetCitationLab lab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //---- НАСТРОЙКА ТЕМЫ ---------------------------------
        t = new Themes(this);
        // The theme has to be applied before setContentView, or the inflated layout would not use
        // it.
        Utils.onActivityCreateSetTheme(this, Themes.getNumTheme());
        setContentView(R.layout.exp_widget_settings);
        //--------------------------------------------------------
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        m = new WidgetMethods(this);
        lab =  WidgetCitationLab.get(this);
        thisActivity = this;
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // The standard extra is present when the host launches this screen to set up a new
            // widget.
            mWidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Otherwise the ID comes from the app's own "widget_ID" extra; if both are missing the
            // ID stays invalid and onPause refreshes every widget.
            mWidgetID = intent.getIntExtra("widget_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // формируем intent ответа
        resultValue = new Intent();
        // The widget host only accepts a configuration whose result is RESULT_OK and carries this
        // ID.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetID);

        // положительный ответ
        setResult(RESULT_OK, resultValue);

        // Runs before the rest of the setup so that only the row matching the stored content type
        // is visible from the start.
        setRowsVisibility(m.qGetSaveContentItem(mWidgetID));
        ((TextView) findViewById(R.id.textViewContent)).setTextColor(m.qGetSaveTextColor(mWidgetID));
        ((TextView) findViewById(R.id.textViewAuthor)).setTextColor(m.qGetSaveTextColor(mWidgetID));
        ((ImageButton) findViewById(R.id.buttonRefresh)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
        ((ImageButton) findViewById(R.id.buttonSettings)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
        mainLayout = (ImageView) findViewById(R.id.background);
        mainLayout.setColorFilter(m.qGetSaveBackgroundColor(mWidgetID));
        // The stored alpha is on the 0–255 scale that ImageView.setAlpha(int) expects.
        mainLayout.setAlpha(m.qGetSaveAlpha(mWidgetID));

//----- Нажатие на фразу "ЧТО ВЫВОДИТЬ"
        LinearLayout linearContent = (LinearLayout) findViewById(R.id.linearContent);
        final String[] stringsContent = getResources().getStringArray(R.array.array_content);
        final TextView textViewContentItem = (TextView) findViewById(R.id.textViewContentItem);
        // The stored content index is used directly as an array index, so it must lie within
        // R.array.array_content.
        textViewContentItem.setText(stringsContent[m.qGetSaveContentItem(mWidgetID)]);
//----- Нажатие на фразу "ПЕРИОД ОБНОВЛЕНИЯ"
        LinearLayout linearRefreshPeriod = (LinearLayout) findViewById(R.id.linearRefreshPeriod);
        final String[] stringsRefresh = getResources().getStringArray(R.array.array_refresh_period);
        final TextView textViewRefreshPeriod = (TextView) findViewById(R.id.textViewRefreshItem);
        textViewRefreshPeriod.setText(stringsRefresh[m.qGetSaveRefreshItem(mWidgetID)]);
//-------- для выбора цвета фона
        LinearLayout linearBack = (LinearLayout) findViewById(R.id.linearBack);
        final ImageView imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewBack.setColorFilter(m.qGetSaveBackgroundColor(mWidgetID));
//-------ISEEKBAR ДЛЯ ЗАТЕМНЕНИЯ ФОНА -----------------------------------
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar2);
        // Converts stored alpha to slider progress by dividing by 2.55, e.g. 128 / 2.55 = 50.19,
        // which truncates to 50, and 255 gives 100.
        seekBar.setProgress((int) (m.qGetSaveAlpha(mWidgetID)/2.55));
//-----------------------------------------
//-------------Чекбокс для "СКРУГЛЁННОГО"
        LinearLayout linearCheckBox = (LinearLayout) findViewById(R.id.linearCheckBox);
        final CheckBox checkBoxRounded = (CheckBox) findViewById(R.id.checkBox2);
        checkBoxRounded.setChecked(m.qGetIsRounded(mWidgetID));

            // The checkbox ignores focus and taps, so touches reach the row listener below; that
            // listener is the one place that toggles, previews and stores the rounded flag.
            checkBoxRounded.setFocusable(false);
        checkBoxRounded.setClickable(false);
        if (checkBoxRounded.isChecked()) {
            mainLayout.setImageResource(R.drawable.splash_selector_rounded);
        }else{
            mainLayout.setImageResource(R.drawable.splash_selector);
        }
        //-------------выбор цвета ТЕКСТА
        LinearLayout linearText = (LinearLayout) findViewById(R.id.linearText);
        final ImageView imageViewText = (ImageView) findViewById(R.id.imageViewText);
        imageViewText.setColorFilter(m.qGetSaveTextColor(mWidgetID));
        //-----------------------------------------------------------------
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Preview only: progress 50 gives (int) 127.5 = 127. Storage is written once per
                // drag, in onStopTrackingTouch.
                mainLayout.setAlpha((int)(progress*2.55));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is read again at release, so the value stored is the one where the drag
                // ended.
                m.qSetSaveAlpha((int)(seekBar.getProgress()*2.55), mWidgetID);
            }
        });
//--------------------------ПЕРЕКЛЮЧЕНИЕ ЧЕКБОКС----------------------------
        linearCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBoxRounded.setChecked(!checkBoxRounded.isChecked());
                if (checkBoxRounded.isChecked()) {
                    mainLayout.setImageResource(R.drawable.splash_selector_rounded);
                } else {
                    mainLayout.setImageResource(R.drawable.splash_selector);
                }
                // Stores the new state after the preview is swapped, so storage and the drawable
                // always agree.
                m.qSetIsRounded(checkBoxRounded.isChecked(), mWidgetID);
            }
        });
//-------------------------------КЛИК по ЦВЕТУ ФОНА---------
        linearBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
// инициируем диалог, передаем ему текущий цвет
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(WidgetSettings.this, m.qGetSaveBackgroundColor(mWidgetID), new AmbilWarnaDialog.OnAmbilWarnaListener() {
// если ок
                    public void onOk(AmbilWarnaDialog dialog, int color) {
// сохраняем и устанавливаем его цвет
                        m.qSetSaveBackgroundColor(Color.red(color), Color.green(color), Color.blue(color), mWidgetID);
                        // Reads the color back from storage rather than using the picked value, so
                        // the preview shows exactly what was saved.
                        mainLayout.setColorFilter(m.qGetSaveBackgroundColor(mWidgetID));
                        imageViewBack.setColorFilter(m.qGetSaveBackgroundColor(mWidgetID));
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                dialog.show();
            }
        });
//-------------------------------КЛИК по цвету ТЕКСТА
        linearText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the background picker, applied to the text color.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(WidgetSettings.this, m.qGetSaveTextColor(mWidgetID), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        m.qSetSaveTextColor(Color.red(color), Color.green(color), Color.blue(color),mWidgetID);
                        ((TextView) findViewById(R.id.textViewContent)).setTextColor(m.qGetSaveTextColor(mWidgetID));
                        ((TextView) findViewById(R.id.textViewAuthor)).setTextColor(m.qGetSaveTextColor(mWidgetID));
                        ((ImageButton) findViewById(R.id.buttonRefresh)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
                        ((ImageButton) findViewById(R.id.buttonSettings)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
                        // Four preview elements and the swatch all take the stored text color,
                        // matching what onCreate does.
                        imageViewText.setColorFilter(m.qGetSaveTextColor(mWidgetID));


                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                dialog.show();
            }
        });
//----- Нажатие на фразу "ЧТО ВЫВОДИТЬ"
        linearContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WidgetSettings.this);
                builder.setTitle("Выберите содержимое...")
                        .setSingleChoiceItems(stringsContent, m.qGetSaveContentItem(mWidgetID), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        m.qSetSaveContentItem(item, mWidgetID);
                                        textViewContentItem.setText(stringsContent[item]);
                                        // Changing the content type at once swaps which extra
                                        // setting row is shown.
                                        setRowsVisibility(item);
                                        // The dialog closes on the first tap, because the choice
                                        // is already stored.
                                        dialog.cancel();
                                    }
                                }
                        );

                AlertDialog alert = builder.create();
                alert.show();
            }

        });

//--------- Нажатие на фразу "ПЕРИОД ОБНОВЛЕНИЯ"
        linearRefreshPeriod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WidgetSettings.this);
                builder.setTitle("Выберите период...")
                        .setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The label is refreshed from storage here too.
                                        textViewRefreshPeriod.setText(stringsRefresh[m.qGetSaveRefreshItem(mWidgetID)]);
                                        // Сохранить only closes the dialog. Because each tap is
                                        // already stored, closing the dialog any other way also
                                        // keeps the last tapped period.
                                        dialog.cancel();
                                    }
                                }
                        )
                        .setSingleChoiceItems(stringsRefresh, m.qGetSaveRefreshItem(mWidgetID), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        // Each tap stores the period immediately, before Сохранить
                                        // is pressed, and shows it in the label.
                                        m.qSetSaveRefreshItem(item, mWidgetID);
                                        textViewRefreshPeriod.setText(stringsRefresh[item]);
                                    }
                                }
                        );

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
// Нажатие на кнопку "Фильтр тегов"
        findViewById(R.id.linearFilterSettings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // newInstance takes no arguments, so the widget ID is not handed to the tag filter
                // fragment.
                FilterTagsFragment dialogFragment = FilterTagsFragment.newInstance();
                dialogFragment.show(fragmentManager, "author_filtr");
            }

        });
// Нажатие на кнопку "Фильтр автора"
        findViewById(R.id.linearFilterAuthor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // As with the tag filter, no widget ID is passed to this fragment.
                FilterCitationsFragment dialogFragment = FilterCitationsFragment.newInstance();
                dialogFragment.show(fragmentManager, "author_filtr");
            }
        });
//------ Клик по кнопке "Тема имен"--------------------------------------
        findViewById(R.id.linearNumTheme).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogThemeChange();
            }
        });
//------ Клик по кнопке "Свой текст"------------------------------------
        findViewById(R.id.lineaMyText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogTextChange();
            }
        });
//---Фон шапки под текущую тему
        String pName = getPackageName();
        Resources mRes = getResources();
        // Builds the header drawable name from the theme number, e.g. theme 3 gives "header_3".
        // getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0) then
        // clears the background.
        findViewById(R.id.splash).setBackgroundResource(mRes.getIdentifier("header_" + Themes.getNumTheme(), "drawable", pName));
    }
//---------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_widget_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method always returns true for the two handled items; any other item is passed to
        // the superclass.
        int id = item.getItemId();
        boolean value = true;
        switch (id){

            case R.id.reset:
                    // Reset keeps the screen open, so the user can see the restored defaults.
                    qResetColorSetting();
                break;
            case R.id.save:
                finish();
                // Called right after finish so that the slide animation is used for the exit.
                overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return value;
    }
//---------------Уходя, обновляем виджет----------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        Widget w = new Widget();
        // Runs on every pause, including the finish triggered by Back or the save item, so the
        // widget is redrawn with whatever was last stored.
        if (mWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
            w.updateWidgetInterfaceOnId(this, mWidgetID);
        } else {
            w.updateWidgetFromSettings(this);     //если id некорректен - обновим все виджеты
        }

    }
//====================================-----СБРОС ЦВЕТОВОЙ НАСТРОЙКИ-----=====================================================
    private void qResetColorSetting() {
        //---ТЕКСТ
        m.qSetSaveTextColor(0xCF, 0xCF, 0xCF,mWidgetID);
        ((TextView) findViewById(R.id.textViewContent)).setTextColor(m.qGetSaveTextColor(mWidgetID));
        ((TextView) findViewById(R.id.textViewAuthor)).setTextColor(m.qGetSaveTextColor(mWidgetID));
        ((ImageButton) findViewById(R.id.buttonRefresh)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
        ((ImageButton) findViewById(R.id.buttonSettings)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
        ((ImageView) findViewById(R.id.imageViewText)).setColorFilter(m.qGetSaveTextColor(mWidgetID));
        //-----ФОН
        m.qSetSaveBackgroundColor(0,0,0,mWidgetID);
        // Applies black directly instead of reading it back from storage; it matches the 0,0,0
        // just stored.
        mainLayout.setColorFilter(Color.BLACK);
        ((ImageView) findViewById(R.id.imageViewBack)).setColorFilter(Color.BLACK);
        //----ФОН ЗАТЕМНЕН НА:
        m.qSetSaveAlpha(128,mWidgetID);
        ((SeekBar) findViewById(R.id.seekBar2)).setProgress(50);
        //----СКРУГЛЕНИЕ
        m.qSetIsRounded(true, mWidgetID);
        ((CheckBox) findViewById(R.id.checkBox2)).setChecked(true);
        // Set explicitly because setChecked does not go through the row click listener that
        // normally swaps the drawable.
        mainLayout.setImageResource(R.drawable.splash_selector_rounded);
    }
//-----Метод запускается по щелчку на "НАСТРОЙКА ТЕМА ИМЕН"-----------
    private void showDialogThemeChange() {
        // tags and ids are used as parallel arrays: the same index gives a tag's name and its ID.
        String[] tags = lab.getTagsArray();
        int[] ids = lab.getTagsIDsArray();
        int position = 0;
        // Finds the list position of the stored theme ID. The last match wins, and if no ID
        // matches, the first tag is preselected.
        for (int i=0; i<ids.length; i++) {if (ids[i] == m.qGetSaveNumberOfTheme(mWidgetID)) {position = i; }}
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Выберите тему...")
                .setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes only; the theme was already stored when it was tapped.
                                dialog.cancel();

                            }
                        }
                )
                .setSingleChoiceItems(tags, position, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // The ID is looked up by tag name rather than taken from
                                // ids[item].
                                int id = lab.getTagIdOnName(tags[item]);
                                m.qSetSaveNumberOfTheme(id, mWidgetID);
                                ((TextView) findViewById(R.id.textView13)).setText(tags[item]);
                            }
                        }
                );
        AlertDialog alert1 = builder1.create();
        alert1.show();
    }
    //------- метод запускается для ввода своего текста
    private void showDialogTextChange() {
        final Dialog dialogTheme;
        dialogTheme = new Dialog(this);
        dialogTheme.setTitle("Введите свой текст...");
        // The dialog is inflated fresh on each click; the shown code does not prefill its fields
        // from storage.
        dialogTheme.setContentView(R.layout.widget_my_text);

// нажатие на кнопку

        dialogTheme.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String myText = ((EditText) dialogTheme.findViewById(R.id.editTextContent)).getText().toString();
                String myAuthor = ((EditText) dialogTheme.findViewById(R.id.editTextAuthor)).getText().toString();
                // Empty fields are stored as empty strings. Closing the dialog without the button
                // stores nothing.
                m.qSetMyTextContent(myText, mWidgetID);
                m.qSetMyTextAuthor(myAuthor, mWidgetID) ;
                dialogTheme.cancel();
            }
        });
        dialogTheme.show();
    }
//-----------метод устанавливает видимость строк
    private void setRowsVisibility(int NumContent) {
// сперва устанавливаем все ГОНЕ
        findViewById(R.id.linearFilterAuthor).setVisibility(View.GONE);
        findViewById(R.id.linearFilterSettings).setVisibility(View.GONE);
        findViewById(R.id.linearNumTheme).setVisibility(View.GONE);
        findViewById(R.id.lineaMyText).setVisibility(View.GONE);
// выставляем самому нужному
        switch (NumContent) {
            // Index 0, and any index without a case here (such as 4 or 5), shows no optional row.
            case 0:
                break;
            case 1:
                findViewById(R.id.linearFilterAuthor).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.linearFilterSettings).setVisibility(View.VISIBLE);
                break;
            case 3:
                // Repeats the position lookup from showDialogThemeChange so the row's label shows
                // the stored theme name. tags[position] needs at least one tag to exist.
                String[] tags = lab.getTagsArray();
                int[] ids = lab.getTagsIDsArray();
                int position = 0;
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == m.qGetSaveNumberOfTheme(mWidgetID)) {
                        position = i;
                    }
                }
                ((TextView) findViewById(R.id.textView13)).setText(tags[position]);
                findViewById(R.id.linearNumTheme).setVisibility(View.VISIBLE);
                break;
            // Index 6 shows the row for the user's own text and author.
            case 6:
                findViewById(R.id.lineaMyText).setVisibility(View.VISIBLE);
                break;
        }
    }
//------ метод onBackPressed для кнопки "НАЗАД"
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Gives Back the same slide-up exit animation as the save menu item.
        overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
    }
}
