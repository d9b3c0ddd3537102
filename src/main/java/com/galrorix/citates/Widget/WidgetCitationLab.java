package com.galrorix.citates.Widget;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.galrorix.citates.Author;
import com.galrorix.citates.Citation;
import com.galrorix.citates.DataBaseHelper;
import com.galrorix.citates.InnerObjectManager;
import com.galrorix.citates.Tag;

import java.io.IOException;
import java.util.Random;

/**
 * Holds one shared instance for the process; the database is created and opened once, when the
 * first caller arrives.
 */
public class WidgetCitationLab {

    private static WidgetCitationLab sCitationLab;

    //объект для взаимодействия с базой данных
    DataBaseHelper myDbHelper;

    private Context mAppContext;//контекст
    private WidgetMethods wM;

    private WidgetCitationLab(Context appContext) {//конструктор класса WidgetCitationLab
        mAppContext = appContext;
        myDbHelper = new DataBaseHelper(appContext);//инициализация объекта подключения к БД
        wM = new WidgetMethods(mAppContext);
        try {
            myDbHelper.createDataBase();//создание базы данных
        } catch (IOException ioe) {
            // A failed copy or creation of the database is rethrown as an Error, so nothing below
            // runs against a missing database.
            throw new Error("Unable to create database");
        }
        try {
            myDbHelper.openDataBase();//открытие базы данных
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    public static WidgetCitationLab get(Context c) {//получение единственного экземпляра
        // The application context is stored, not the caller's, so a passed Activity is not held by
        // the static instance.
        if (sCitationLab == null) sCitationLab = new WidgetCitationLab(c.getApplicationContext());
        return sCitationLab;
    }

    public Citation getCitationRandom() {//Получение случайной цитаты
        Random random = new Random();
        Cursor cursor;
        Citation citation;
        // IDs are 1-based, so the range is 1..count; with 500 citations this picks from 1 to 500.
        // A count of 0 makes nextInt throw IllegalArgumentException.
        Integer number = random.nextInt(myDbHelper.getCount()) + 1;//получаем случайное число (известно число цитат в БД)
        cursor = myDbHelper.getCitationOne(number);//получение цитаты в курсоре
        cursor.moveToFirst();
        // An ID with no row gives an empty cursor, so another ID is drawn until one matches.
        while (cursor.getCount() == 0) {//если курсор пуст, пробуем ещё раз
            cursor.close();
            number = random.nextInt(myDbHelper.getCount()) + 1;
            cursor = myDbHelper.getCitationOne(number);
            cursor.moveToFirst();
        }

        citation = new Citation();
        citation.setID(cursor.getInt(0));//запись ID цитаты
        citation.setAuthor(cursor.getString(1));//запись автора цитаты
        citation.setContent(cursor.getString(2));//запись текста цитаты
        citation.setTag(cursor.getString(3));
        cursor.close();
        return citation;
    }

    public Citation getMyCitationRandom(int widgetID) {//Получение случайной цитаты
        Random random = new Random();
        Cursor cursor = null;
        Citation citation;
        int rand = 0;

        cursor = InnerObjectManager.get(mAppContext).MyCitates(null);

        if (cursor.getCount() == 0){
            citation = new Citation();//формируем пустую цитату
            citation.setID(null);
            citation.setAuthor(null);
            citation.setContent("Личные цитаты отсутствуют");
            citation.setTag(null);
        }else{
            if (cursor.getCount() > 1){
                // With two or more rows, the draw repeats until it differs from the position last
                // shown on this widget, so the same citation never appears twice in a row. The
                // saved value is a cursor position, not an ID.
                do{
                    rand = random.nextInt(cursor.getCount());
                }while (wM.qGetLastMyCitation(widgetID) == rand);//если новое число совпадает с прошлым, пробуем ещё раз
                wM.qSetLastMyCitation(rand, widgetID);
            }else{
                rand = random.nextInt(cursor.getCount());
            }


            cursor.moveToPosition(rand);

            citation = new Citation();//формирование цитаты
            // A row with _id 7 gets ID 100007.
            citation.setID(cursor.getInt(cursor.getColumnIndex("_id")) + 100000);//записываем ID и добавляем к нему 100000, чтоб отличить от ID из таблицы цитат
            citation.setAuthor(cursor.getString(cursor.getColumnIndex("citates_authore_name")));//запись автора цитаты
            citation.setContent(cursor.getString(cursor.getColumnIndex("citates_name")));//запись текста цитаты
            citation.setTag(null);//записываем тэг, как пустое значение
        }
        cursor.close();

        return citation;
    }

    public Citation getFavoriteCitationRandom(int widgetID) {//Получение случайной цитаты
        Random random = new Random();
        Cursor cursor = null;
        Citation citation;
        int rand = 0;

        cursor = InnerObjectManager.get(mAppContext).FavoritesCitates(null);

        if (cursor.getCount() == 0){
            citation = new Citation();//формируем пустую цитату
            citation.setID(null);
            citation.setAuthor(null);
            citation.setContent("Нет избранных цитат");
            citation.setTag(null);
        }
        else{
            if (cursor.getCount() > 1){
                do{
                    rand = random.nextInt(cursor.getCount());
                }while (wM.qGetLastFavoriteCitation(widgetID) == rand);//если новое число совпадает с прошлым, пробуем ещё раз
                wM.qSetLastFavoriteCitation(rand, widgetID);
            }else{
                rand = random.nextInt(cursor.getCount());
            }


            cursor.moveToPosition(rand);

            citation = new Citation();//формирование цитаты
            // The ID comes from citates_id unchanged, so it stays equal to the main-table ID that
            // the favourite refers to.
            citation.setID(cursor.getInt(cursor.getColumnIndex("citates_id")));
            citation.setAuthor(cursor.getString(cursor.getColumnIndex("citates_authore_name")));//запись автора цитаты
            citation.setContent(cursor.getString(cursor.getColumnIndex("citates_name")));//запись текста цитаты
            citation.setTag(null);
        }
        cursor.close();

        return citation;
    }

    public Citation qGetFilterByAuthorCitation() {//Получение цитаты с фильтром (по автору)
        Cursor cursor;
        Citation citation;

        cursor = myDbHelper.getRandomCitation();//получение цитаты в курсоре
        cursor.moveToFirst();

        citation = new Citation();

        // Count is checked before reading columns, because moveToFirst on an empty cursor leaves
        // no row to read.
        if (cursor.getCount() == 0) {//вывод ошибки, если фильтр пуст
            citation.setID(null);
            citation.setAuthor(null);
            citation.setContent("Список отфильтрованных цитат пуст.\nОбновите фильтр");
            citation.setTag(null);
        }
        else {
            citation.setID(cursor.getInt(0));//запись ID цитаты
            citation.setAuthor(cursor.getString(1));//запись автора цитаты
            citation.setContent(cursor.getString(2));//запись текста цитаты
            citation.setTag(cursor.getString(3));
        }
        cursor.close();
        return citation;
    }

    public Citation qGetFilterCitation() {//Получение цитаты с фильтром (по тэгу)
        Cursor cursor;
        Citation citation;

        cursor = myDbHelper.getRandomCitationFilterByTag();//получение цитаты с фильтром по тэгам
        cursor.moveToFirst();//переводим курсор на первую цитату

        citation = new Citation();//формирование цитаты

        if (cursor.getCount() == 0) {//вывод ошибки, если фильтр пуст
            citation.setID(null);
            citation.setAuthor(null);
            citation.setContent("Список отфильтрованных цитат пуст.\nОбновите фильтр");
            citation.setTag(null);
        }
        else {
            citation.setID(cursor.getInt(0));//запись ID цитаты
            citation.setAuthor(cursor.getString(1));//запись автора цитаты
            citation.setContent(cursor.getString(2));//запись текста цитаты
            citation.setTag(cursor.getString(3));
        }
        cursor.close();
        return citation;
    }

    public Citation qGetCitationByTag(Integer id) {//Получение цитаты с фильтром по тэгу
        Cursor cursor;
        Citation citation;

        cursor = myDbHelper.getCitationsByTag(id);//получение цитаты в курсоре
        cursor.moveToFirst();

        citation = new Citation();

        if (cursor.getCount() == 0) {
            citation.setID(null);
            citation.setAuthor(null);
            citation.setContent("Нет цитат");
            citation.setTag(null);
        }
        else {
            citation.setID(cursor.getInt(0));//запись ID цитаты
            citation.setAuthor(cursor.getString(1));//запись автора цитаты
            citation.setContent(cursor.getString(2));//запись текста цитаты
            citation.setTag(cursor.getString(3));
        }
        cursor.close();
        return citation;
    }

    /**
     * The ID must exist in the main table; the row is read without a count check.
     */
    public Citation getCitation(Integer id) {//Получение цитаты по ИД
        Cursor cursor = myDbHelper.getCitationOne(id);
        cursor.moveToPosition(0);
        Citation citation = new Citation();

        citation.setID(cursor.getInt(0));//Запись в класс
        citation.setAuthor(cursor.getString(1));
        citation.setContent(cursor.getString(2));
        citation.setTag(cursor.getString(3));
        cursor.close();

        return citation;
    }

    /**
     * The name must match an author row; the first match is used.
     */
    public Author getAuthorByName(String name) {//Получение автора (по имени)
        Cursor cursor = myDbHelper.getAuthorOnName(name);
        cursor.moveToPosition(0);
        Author author = new Author();

        //Запись в класс
        author.setID(cursor.getInt(0));
        author.setName(cursor.getString(1));
        author.setBiography(cursor.getString(2));
        cursor.close();

        return author;
    }

    public Tag getTagById(Integer ID) {//Получение тэга (по ИД)
        Cursor cursor = null;
        Tag tag = null;
        try {
            cursor = myDbHelper.getTagOnID(ID);
            cursor.moveToFirst();
            tag = new Tag();

            //Запись в класс
            tag.setID(cursor.getInt(0));
            tag.setName(cursor.getString(1));
            // Only the string "1" marks the tag as checked; any other value leaves it unchecked.
            if (cursor.getString(2).equals("1")) tag.setIsChecked(true);
            else tag.setIsChecked(false);
        } finally {
            // Closes the cursor even when reading a column throws.
            if (cursor != null) cursor.close();
        }
        return tag;
    }

    public void upTagIsChecked(long ID, boolean isChecked) {//Обновить значение включения тэга
        myDbHelper.updateTagIsChecked(ID, isChecked);
    }

    public Cursor getTags() {//Получить все тэги
        return myDbHelper.getTags();
    }

    public int getTagIdOnName(String name) {//Получить ID тэга на имени
        Cursor cursor = myDbHelper.getTagIdOnName(name);
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        return id;
    }

    /**
     * Names are read from column 1 in cursor order. An empty table gives a zero-length array.
     */
    public String[] getTagsArray() {// for create dialoge list (всплывающий выбор тэгов)
        int count;
        Cursor cursor = myDbHelper.getTags();
        cursor.moveToFirst();
        count = cursor.getCount();
        String[] tagsArray = new String[count];
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            tagsArray[i] = cursor.getString(1);
        }
        cursor.close();
        return tagsArray;
    }

    /**
     * Reads column 0 from the same getTags query as getTagsArray, so index i matches the name at
     * index i, as long as both calls return rows in the same order.
     */
    public int[] getTagsIDsArray() {//Получить массив ID тэгов
        int count;
        Cursor cursor = myDbHelper.getTags();
        cursor.moveToFirst();
        count = cursor.getCount();
        int[] tagsArray = new int[count];
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            tagsArray[i] = cursor.getInt(0);
        }
        cursor.close();
        return tagsArray;
    }
}
