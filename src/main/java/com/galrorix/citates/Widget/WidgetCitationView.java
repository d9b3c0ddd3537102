/*
 * Shows one citation opened from the widget, with favorite, copy, share, biography and
 * error-report actions. onCreate reads the citation ID and type from the launching intent. It
 * loads the text, author and tag either from the main database through WidgetCitationLab (types
 * "all" and "filter") or from the inner store through InnerObjectManager ("favorite" and "my"),
 * then fills the views. The star button toggles the citation's favorite row in InnerDbOpenHelper.
 * Copy and share hand the content and author to Methods. Text sizes come from the "sFontSize"
 * preference.
 */
package com.galrorix.citates.Widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrorix.citates.Author;
import com.galrorix.citates.Citation;
import com.galrorix.citates.FavoriteCitation;
import com.galrorix.citates.InnerDbOpenHelper;
import com.galrorix.citates.InnerObjectManager;
import com.galrorix.citates.Methods;
import com.galrorix.citates.MyCitation;
import com.galrorix.citates.R;
import com.galrorix.citates.Themes;
import com.galrorix.citates.Utils;

public class WidgetCitationView extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences prefs;//для чтения настроек

    Integer mID;//ID цитаты
    String mType;//тип цитаты(all, filter, favorite, my)
    Citation mCitation = new Citation();//объект цитаты

    private InnerDbOpenHelper mInnerDbOpenHelper;//обработчик внутренней БД
    private Methods m;//класс, содержащий методы (закладка, копирование, отправка)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the layout inflates with the chosen
        // theme's styles.
        new Themes(this);
        Utils.onActivityCreateSetTheme(this, Themes.getNumTheme());

        setContentView(R.layout.exp_widget_citation_view);//установка представления окна информации о цитате

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mInnerDbOpenHelper = new InnerDbOpenHelper(this);
        m = new Methods(this);

        Intent i = getIntent();//получаем переданный intent
        // A missing extra yields -1, and that value is still passed to the lookups below.
        mID = i.getIntExtra("citation_ID", -1);//получим из intent (если вернёт -1 - то значит значения нет)
        mType = i.getStringExtra("citation_type");

        // The ID is stored on mCitation before loading, so the error-report mail and the favorite
        // calls use the ID taken from the intent.
        mCitation.setID(mID);

        // Any type other than the four handled ones leaves content, author and tag unset, so the
        // fields below show empty text.
        if ((mType.equals("all")) || (mType.equals("filter"))) {
            Citation tempCitation = WidgetCitationLab.get(this).getCitation(mID);//получение цитаты из основной БД
            mCitation.setContent(tempCitation.getContent());
            mCitation.setAuthor(tempCitation.getAuthor());
            mCitation.setTag(tempCitation.getTag());
        }
        else if (mType.equals("favorite")){
            // A favorite is looked up by the citation ID it was saved under, not by its own row
            // ID.
            FavoriteCitation tempCitation = InnerObjectManager.get(this).getFavoriteCitateOnCitationID(mID);
            mCitation.setContent(tempCitation.getCitatesName());
            mCitation.setAuthor(tempCitation.getCitatesAuthoreName());
            mCitation.setTag(tempCitation.getCitatesTag());
        }
        else if (mType.equals("my")){
            MyCitation tempCitation = InnerObjectManager.get(this).getMyCitate(mID);
            mCitation.setContent(tempCitation.getCitatesName());
            mCitation.setAuthor(tempCitation.getCitatesAuthoreName());
            // Personal citations carry no tag, so the tag view is hidden along with the star
            // button.
            mCitation.setTag("");
            findViewById(R.id.buttonStar).setVisibility(View.GONE);
            findViewById(R.id.textView8).setVisibility(View.GONE);
        }

        //установка текста для полей
        ((EditText) findViewById(R.id.textViewContent)).setText(mCitation.getContent());
        ((TextView) findViewById(R.id.textViewAuthor)).setText(mCitation.getAuthor());
        ((TextView) findViewById(R.id.textView8)).setText(mCitation.getTag());


        // On API 19 and below, the button background is found by building a drawable name from the
        // theme number. For example, theme 3 resolves "button_selector_3" in the app's own
        // package.
        if (Build.VERSION.SDK_INT <= 19) {//задание фона для кнопок в зависимости от версии андроида
            Context con = getApplication();
            String pName = con.getPackageName();
            Resources mRes = con.getResources();
            findViewById(R.id.buttonCopy).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonShare).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonStar).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
        }

        //установка действий на нажатие кнопок
        findViewById(R.id.buttonStar).setOnClickListener(this);
        findViewById(R.id.buttonCopy).setOnClickListener(this);
        findViewById(R.id.buttonShare).setOnClickListener(this);

        //установка значка для кнопки звезды
        if (mInnerDbOpenHelper.isFavorite(mID)) ((ImageButton) findViewById(R.id.buttonStar)).setImageResource(R.drawable.ic_star);
        else ((ImageButton) findViewById(R.id.buttonStar)).setImageResource(R.drawable.ic_star_border);

        setTextSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonStar:
                // The icon is switched first and the database row changed second. Adding a
                // favorite stores a copy of the content, author and tag, so it can later be shown
                // from the inner store alone.
                if (mInnerDbOpenHelper.isFavorite(mID)) {//если ячейка с таким id уже существует (цитата находиться в избранном), то
                    ((ImageButton) v).setImageResource(R.drawable.ic_star_border);
                    mInnerDbOpenHelper.deleteFavorite(mID);//удаляем эту ячейку
                }
                else{// если ячейка с таким id еще не существует, то
                    ((ImageButton) v).setImageResource(R.drawable.ic_star);
                    mInnerDbOpenHelper.insertFavorite(mID, mCitation.getContent(), mCitation.getAuthor(), mCitation.getTag());//добавляем новую соответствующую ячейку
                }
                break;
            case R.id.buttonCopy:
                m.qClipboard(mCitation.getContent(), mCitation.getAuthor());//задание метода нажатия на кнопку "копировать"
                break;
            case R.id.buttonShare:
                m.qShare(mCitation.getContent(), mCitation.getAuthor());//задание метода нажатия на кнопку "поделиться"
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Personal citations get no menu, so biography and error report are reachable only for
        // main-database and favorite citations.
        if (!mType.equals("my")) getMenuInflater().inflate(R.menu.menu_widget_view, menu);//создаем меню
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.info) showBiography();
        else if (id == R.id.error) m.mSendMail("ID: " + mCitation.getID() + " (не удалять)\nОпишите найденную ошибку:\n");
        else return super.onOptionsItemSelected(item);
        return true;
    }

    public void showBiography() {
        WidgetCitationLab citateBase = WidgetCitationLab.get(this);//подключаемся к базе данных
        // getAuthorByName reads the first row matching the displayed author name, so the name must
        // match an author row exactly.
        Author author = citateBase.getAuthorByName(mCitation.getAuthor());//получаем автора

        //создаем окно всплывающего сообщения
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Об авторе")//установка имени окна
                .setMessage(author.getBiography())//установка текста сообщения
                .setCancelable(true)//указать, смогут ли потом закрыть окно иным способом
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setTextSize() {
        // The preference is stored as a string and parsed here. With the default of 20, content is
        // 20, author 18 and tag 17.
        int textSize = Integer.valueOf(prefs.getString("sFontSize", "20"));
        ((EditText) findViewById(R.id.textViewContent)).setTextSize(textSize);
        ((TextView) findViewById(R.id.textViewAuthor)).setTextSize(textSize - 2);
        ((TextView) findViewById(R.id.textView8)).setTextSize(textSize - 3);
    }
}
