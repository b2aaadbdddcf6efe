/*
 * Keeps bookmarks in one SQLite table with an autoincrement id and required title, image and url
 * columns. saveNewArtikel inserts a row, bookmarkList reads all rows in an optional order,
 * getArtikel reads one row by id, and deleteArtikelRecord removes one row by id and shows a toast.
 * Each method gets its connection from getWritableDatabase. saveNewArtikel closes its connection
 * itself, and callers such as the adapter close the helper after a delete.
 */
package com.mivonia.app.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.mivonia.app.model.Bookmark;

import java.util.LinkedList;
import java.util.List;

public class BookmarkDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
     * the table and every saved bookmark with it.
     */
    private static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "mivonia.db";
    public static final String TABLE_NAME = "data";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_URL = "url";

    public BookmarkDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // image is declared BLOB but is written and read as a string; BLOB affinity does no
        // conversion, so SQLite keeps the text value as given.
        String CREATE_BOOKMARKS_TABLE = " CREATE TABLE " + TABLE_NAME +
                " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT NOT NULL, "
                + COLUMN_IMAGE + " BLOB NOT NULL, "
                + COLUMN_URL + " TEXT NOT NULL"
                + ");";

        db.execSQL(CREATE_BOOKMARKS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the old table and all its rows are dropped, and onCreate builds a
        // new empty one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The id is not put into the values, so SQLite assigns the next autoincrement id and the
     * Bookmark's own id is ignored. A null title, image or url breaks a NOT NULL rule, and
     * SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    public void saveNewArtikel(Bookmark artikel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, artikel.getTitle());
        values.put(COLUMN_IMAGE, artikel.getImage());
        values.put(COLUMN_URL, artikel.getUrl());

        db.insert(TABLE_NAME, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        db.close(); // Closing database connection
    }

    /**
     * orderby is appended as SQL text after ORDER BY. For example, "title ASC" gives "SELECT  *
     * FROM data ORDER BY title ASC", and an empty string leaves the order to SQLite. A null
     * orderby throws at equals.
     */
    public List<Bookmark> bookmarkList(String orderby) {
        // 1. build the query
        String query;
        if(orderby.equals("")){
            query = "SELECT  * FROM " + TABLE_NAME;
        }else{
            query = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + orderby;
        }

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        List<Bookmark> bookmarkList = new LinkedList<>();
        // The database is not closed in this method.
        Cursor cursor = db.rawQuery(query, null);
        // 3. go over each row, build artikel and add it to list
        Bookmark bookmark;
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list
        // comes back.
        if (cursor.moveToFirst()) {
            do {
                bookmark = new Bookmark();
                bookmark.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
                bookmark.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                bookmark.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                bookmark.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));

                // Add artikel to artikels
                bookmarkList.add(bookmark);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bookmarkList;
    }

    /**
     * Returns an empty Bookmark when no row matches. When a row is found, only title, image and
     * url are copied from it into the result.
     */
    public Bookmark getArtikel(long artikelId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qr = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + "=" + artikelId ;
        Cursor cursor = db.rawQuery(qr, null);
        Bookmark artikel = new Bookmark();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            artikel.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            artikel.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
            artikel.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        }
        cursor.close();
        return artikel;
    }
    /**
     * The id is compared as a quoted literal; the INTEGER affinity of the id column makes SQLite
     * compare '5' as 5, so the row still matches. The toast appears whether or not a row was
     * deleted.
     */
    public void deleteArtikelRecord(long artikelId, Context context){
        SQLiteDatabase db = this.getWritableDatabase();
        String QUERY = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + "='" + artikelId + "'";
        db.execSQL(QUERY);
        Toast.makeText(context, "Delete Succesfully", Toast.LENGTH_SHORT).show();
    }
}
