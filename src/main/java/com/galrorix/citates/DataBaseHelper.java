package com.galrorix.citates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a prebuilt database copied from assets rather than building a schema. The helper and
 * openDataBase each hold their own connection to the same file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    
    /**
     * Passed to SQLiteOpenHelper and also written into the file by openDataBase. onUpgrade only
     * logs, so raising this number changes no schema.
     */
    private static final int DATABASE_VERSION = 11;
    
    // Путь до базы. Сюда копируется база из assets.
    private static String DB_PATH = "/data/data/com.galrorix.citates/databases/";
 
    // Название базы
    private static String DB_NAME = "database_v2";

    /**
     * Name of the older database file. openDataBase moves its author marks into the new one, then
     * deletes it.
     */
    private static String DB_NAME_PREV = "citates";

    /**
     * Suffix SQLite adds to the rollback journal file that sits beside a database.
     */
    private static String DB_NAME_JOURNAL = "-journal";

    /**
     * Separate connection opened by openDataBase. Every query method needs openDataBase to have
     * run first.
     */
    private SQLiteDatabase myDataBase;

    private final Context mContext;
 
    /**
     * Конструктор. Контекст получаем, и база данных с асетов
     * @param context Контект
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Папка баз данных приложения берётся из контекста.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }	
 
  /**
     * Создаем базу в системной папке нашего приложения
     */
    public void createDataBase() throws IOException {
        
        // проверяем, есть ли наша база в папке с нашим приложением
        boolean mDataBaseExist = checkDataBase();
        
        // Opening through the helper also creates the databases directory, which the
        // FileOutputStream in copyDataBase needs.
        try {
            // открываем базу на запись
            getWritableDatabase();
        } catch (SQLiteException e) {
            
            // если открыть на запись не удалось, открываем на чтение
            getReadableDatabase();
        }

        // The helper's connection is closed, then the asset bytes replace the empty file it created.
        if (!mDataBaseExist) { // если база еще не создана
            super.close();
            try {
                // Копируем базу из папки assets вместо локальной БД
                // Выполняется путем копирования потока байтов.
                copyDataBase();

            } catch (IOException e) {
                // Rethrown as an unchecked Error, so callers that catch only IOException will not
                // catch it.
                throw new Error("Error copying database");
            }
        }
 
    }
 
    /**
     * Проверяем на существования базы, для того чтобы скопировать базу дважды не вызвав ошибку
     * @return Если база уже существует то true, иначе false
     */
    public boolean checkDataBase() {
 
        // Any SQLiteException counts as "no database", whether the file is missing or unreadable.
        SQLiteDatabase checkDB = null;
        
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
            		SQLiteDatabase.OPEN_READONLY);
 
        } catch (SQLiteException e) {
            // ошибта будет, если базы нет, не паникуем.
        }
 
        // The handle is only a probe, so it is closed at once.
        if (checkDB != null) { // база есть, ошибки нет, проверка удалась.
            checkDB.close(); // закрываем базу.
        }

        // возвращаем ответ на проверку: true, если база открылась, иначе false
        return checkDB != null;
    }

    /**
     * Проверяем на существование прежней базы, для того чтобы перенести из нее отметки авторов
     * @return true, если прежняя база существует, иначе false
     */
    public boolean checkPrevDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME_PREV;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

        }

        if (checkDB != null) { // база есть, ошибки нет
            checkDB.close(); // закрываем базу.
        }

        // возвращаем ответ на проверку
        return checkDB != null ;
    }

    /**
     * Копируем базу из папки assets вместо локальной БД
     * Выполняется путем копирования потока байтов.
     * @throws IOException При возникновении ошибок
     */
    private void copyDataBase() throws IOException
    {
        // The asset must carry exactly the name DB_NAME.
        InputStream myInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Закрываем потоки
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Открываем базу для работы с ней
     * @throws SQLException Если не возможно открыть БД
     */
    public void openDataBase() throws SQLException {
 
        // Открываем базу
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
        		SQLiteDatabase.OPEN_READWRITE);

        // Writes the version directly because this connection bypasses the helper's version
        // handling.
        myDataBase.setVersion(DATABASE_VERSION);

        // проверяем, есть ли прежняя база
        Boolean prevExists = checkPrevDataBase();

        // Migration runs on every open while the old file exists. Once it is deleted, this block
        // is skipped.
        if(prevExists) {
            Log.d("DataBaseHelper","Удаление предыдущей базы данных");

            // переносим из прежней базы авторов со снятой отметкой
            String myPathPrev = DB_PATH + DB_NAME_PREV;
            SQLiteDatabase prevDataBase = SQLiteDatabase.openDatabase(myPathPrev, null,
                    SQLiteDatabase.OPEN_READWRITE);

            // The ids are read before the old database is closed, and the file is closed before it
            // is deleted. Author ids are assumed to match between the two databases.
            List<Integer> listOfID = getUncheckAuthorsIDs(prevDataBase);

            prevDataBase.close();

            for(Integer id : listOfID) {

                Log.d("DataBaseHelper","Замена автора - " + id);

                // меняем данные на всех нужных id авторов
                myDataBase.execSQL("UPDATE authors SET is_checked = 0 WHERE _id = " + id);

                Log.d("DataBaseHelper", "Замена автора - " + id + " - успешно");

            }

            // удаляем файл прежней базы
            try {
                File prevDatabaseFile = new File(myPathPrev);
                // delete() returns false rather than throwing when it fails. That result is not
                // checked, so the catch only logs unexpected exceptions.
                prevDatabaseFile.delete();
            } catch (Exception e) {
                Log.d("DataBaseHelper", e.getMessage());
            }

            // удаляем файл журнала
            try {
                String myPathJournal = DB_PATH + DB_NAME_PREV + DB_NAME_JOURNAL;
                File prevDatabaseFileJournal = new File(myPathJournal);
                prevDatabaseFileJournal.delete();
            } catch (Exception e) {
                Log.d("DataBaseHelper", e.getMessage());
            }

            Log.d("DataBaseHelper","Удаление предыдущей базы данных - успешно");

        }

        Log.d("SQLDataBaseLogs","Версия базы данных: " + myDataBase.getVersion());
    }
 
    @Override
	public synchronized void close() {
 	    // Closes the separate connection from openDataBase, which the helper's own close() does
 	    // not manage.
 	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}
 
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d("SQLDataBaseLogs","Открытие бызы данных");
    }

    /**
     * Nothing is created here. The tables come from the copied asset.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
        Log.d("SQLDataBaseLogs","Создание базы данных");
        }
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("SQLDataBaseLogs","Обновление базы данных: " + oldVersion + " -> " + newVersion );
	}

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default onDowngrade throws. Catching it lets the open go ahead when the file on disk
        // has a higher version.
        try {
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            Log.d("Откат", e.getMessage());
        }
    }

    // ----- методы запросов -----

    public Integer getCount() {
        String stringQuery = "SELECT COUNT(_id) FROM citates";
        Cursor userCursor = myDataBase.rawQuery(stringQuery, null);
        // COUNT always returns exactly one row, so position 0 exists even when the table is empty.
        userCursor.moveToPosition(0);
        int count = userCursor.getInt(0);
        userCursor.close();
        return count;
    }

    /**
     * Получает одну цитату по ID
     * @param id ID цитаты
     * @return Курсор с цитатой
     */
    public Cursor getCitationOne(Integer id) {
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag FROM citates a, authors b, themes c" +
                " WHERE a._id = " + id + " AND a.author_id = b._id AND a.theme_id = c._id";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает цитаты удовлетворяющие выбранным авторам
     * @return Курсор с цитатами
     */
    public Cursor getCitationsAllFilter() {
        // Column order _id, author, name, tag matches the fixed indexes in CitationCursor. Only
        // authors whose is_checked is not '0' are shown, ordered by order_id, which qShuffle and
        // qUnShuffle rewrite.
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag, b.is_checked as is_checked FROM citates as a" +
                " INNER JOIN authors as b ON a.author_id = b._id INNER JOIN themes as c ON a.theme_id = c._id WHERE b.is_checked != '0' ORDER BY a.order_id ";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает цитаты удовлетворяющий поиску
     * @param content Содержание для поиска
     * @return Курсор с цитатами
     */
    public Cursor getCitationsFilterByContent(String content) {
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag, b.is_checked as is_checked FROM citates as a" +
                " INNER JOIN authors as b ON a.author_id = b._id INNER JOIN themes as c ON a.theme_id = c._id WHERE b.is_checked != '0' AND a.name LIKE ? " +
                "ORDER BY a.order_id ";
        // The text is wrapped in %, so it matches anywhere in the quote. Any % or _ inside the
        // text also act as wildcards.
        return myDataBase.rawQuery(stringQuery, new String[]{"%" + content + "%"});
    }

    /**
     * Получает одну произвольную цитату с фильтором по авторам
     * @return Курсор с цитатами
     */
    public Cursor getRandomCitation() {
        // Returns at most one row. The cursor is empty when no author is checked.
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag, b.is_checked as is_checked FROM citates as a" +
                " INNER JOIN authors as b ON a.author_id = b._id INNER JOIN themes as c ON a.theme_id = c._id WHERE b.is_checked != '0' ORDER BY random() LIMIT 1";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает одну произвольную цитату с фильтором по тегам
     * @return Курсор с цитатами
     */
    public Cursor getRandomCitationFilterByTag() {
        // Filters on the theme's is_checked, not the author's, yet the is_checked column returned
        // is still the author's.
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag, b.is_checked as is_checked FROM citates as a" +
                " INNER JOIN authors as b ON a.author_id = b._id INNER JOIN themes as c ON a.theme_id = c._id WHERE c.is_checked != '0' ORDER BY random() LIMIT 1";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает одну произвольную цитату по тегу
     * @param tagID ID выбранного тега
     * @return Курсор с цитатами
     */
    public Cursor getCitationsByTag(Integer tagID) {
        // Picks one random quote of the tag, ignoring both author and theme marks.
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag, b.is_checked as is_checked FROM citates as a" +
                " INNER JOIN authors as b ON a.author_id = b._id INNER JOIN themes as c ON a.theme_id = c._id WHERE c._id = " + tagID +
                " ORDER BY random() LIMIT 1";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает цитаты по ID автора
     * @param authorID Автор цитаты
     * @return Курсор с цитатами
     */
    public Cursor getCitationsByAuthorId(Integer authorID) {
        // No check filter and no ORDER BY, so row order is whatever SQLite returns.
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag FROM citates a, authors b, themes c" +
                " WHERE a.author_id = b._id AND a.theme_id = c._id AND a.author_id = " + authorID;
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает цитаты по ID тега
     * @param tagID Тег цитаты
     * @return Курсор с цитатами
     */
    public Cursor getCitationsByTagId(Integer tagID) {
        String stringQuery = "SELECT a._id as _id, b.author as author, a.name as name, c.name as tag FROM citates a, authors b, themes c" +
                " WHERE a.author_id = b._id AND a.theme_id = c._id AND a.theme_id = " + tagID;
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает список авторов
     * @return Курсор с авторами
     */
    public Cursor getAuthors() {
        String stringQuery = "SELECT _id, author, biography, is_checked FROM authors ORDER BY author";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает автора по имени
     * @return Курсор с автором
     */
    public Cursor getAuthorOnName(String authorName) {
        String stringQuery = "SELECT _id, author, biography, is_checked FROM authors WHERE author = ?";
        // Exact match. A null name becomes the literal text "null" through String.valueOf.
        return myDataBase.rawQuery(stringQuery, new String[]{String.valueOf(authorName)});
    }

    /**
     * Получает автора по id
     * @return Курсор с автором
     */
    public Cursor getAuthorOnID(Integer authorID) {
        String stringQuery = "SELECT _id, author, biography, is_checked FROM authors WHERE _id = " + authorID;
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает авторов со снятой отметкой
     * @return Курсор с авторами
     */
    public Cursor getUncheckAuthors(SQLiteDatabase db) {
        String stringQuery = "SELECT _id FROM authors WHERE is_checked != 1";
        return db.rawQuery(stringQuery, null);
    }

    /**
     * Получает список тегов
     * @return Курсор с тегами
     */
    public Cursor getTags() {
        String stringQuery = "SELECT _id, name, is_checked FROM themes ORDER BY name";
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает тег по id
     * @return Курсор с тегом
     */
    public Cursor getTagOnID(Integer tagID) {
        String stringQuery = "SELECT _id, name, is_checked FROM themes WHERE _id = " + tagID;
        return myDataBase.rawQuery(stringQuery, null);
    }

    /**
     * Получает id тега по имени
     * @return Курсор с id тега
     */
    public Cursor getTagIdOnName(String tagName) {
        String stringQuery = "SELECT _id FROM themes WHERE name = ?";
        return myDataBase.rawQuery(stringQuery, new String[]{String.valueOf(tagName)});
    }

    // ----- методы обновлений -----

    /**
     * Запрос на изменение показа цитат автора
     * @param authorID - ID автора
     * @param isShow - состояние показа цитат автора
     */
    public void updateIsChecked(long authorID, boolean isShow) {
        ContentValues contentValues = new ContentValues();
        if (isShow)
            contentValues.put("is_checked", "1");
        else
            contentValues.put("is_checked","0");

        String[] whereArgs = {String.valueOf(authorID)};
        myDataBase.update("authors", contentValues, "_id = ?", whereArgs);
    }

    /**
     * Запрос на изменение показа тега
     * @param tagID - ID тега
     * @param isShow - состояние показа тега
     */
    public void updateTagIsChecked(long tagID, boolean isShow) {
        ContentValues contentValues = new ContentValues();
        if (isShow)
            contentValues.put("is_checked", "1");
        else
            contentValues.put("is_checked","0");

        String[] whereArgs = {String.valueOf(tagID)};
        myDataBase.update("themes", contentValues, "_id = ?", whereArgs);
    }

    /**
     * Перемешивает цитаты
     */
    public void qShuffle() {
        // Gives each row a new random 64-bit value. Lists sorted by order_id then come out
        // shuffled.
        myDataBase.execSQL("UPDATE citates SET order_id = random()");
    }

    /**
     * Убирает перемешивание цитат
     */
    public void qUnShuffle() {
        // Restores insertion order by copying each _id into order_id.
        myDataBase.execSQL("UPDATE citates SET order_id = _id");
    }

    /**
     * Убирает сортировку
     */
    public void qUnSort() {
        // Rechecks every author. Theme marks are left as they are.
        myDataBase.execSQL("UPDATE authors SET is_checked = '1'");
    }

    // ----- разное -----

    public List<Integer> getUncheckAuthorsIDs(SQLiteDatabase db) {
        Cursor cursor = getUncheckAuthors(db);
        List<Integer> list= new ArrayList<Integer>();

        // Reads column 0 of every row. Returns an empty list when no author is unchecked.
        for (int i=0; i < cursor.getCount(); i++){
            cursor.moveToPosition(i);
                list.add(cursor.getInt(0));
        }
        cursor.close();

        return list;
    }

    // ----- класс -----

    public static class CitationCursor extends CursorWrapper {
        private static final int COLUMN_ID = 0;
        private static final int COLUMN_AUTHOR = 1;
        private static final int COLUMN_CONTENT = 2;
        private static final int COLUMN_TAG = 3;

        public CitationCursor(Cursor cursor) {
            super(cursor);
        }

        public int getID() {
            return getWrappedCursor().getInt(COLUMN_ID);
        }

        public String getAuthor() {
            return getWrappedCursor().getString(COLUMN_AUTHOR);
        }

        public String getContent() { return getWrappedCursor().getString(COLUMN_CONTENT); }

        public String getTag() { return getWrappedCursor().getString(COLUMN_TAG); }

        public Citation getCitation() {
            Citation citation = new Citation();
            citation.setID(getID());
            citation.setAuthor(getAuthor());
            citation.setContent(getContent());
            citation.setTag(getTag());
            return citation;
        }
    }
}
