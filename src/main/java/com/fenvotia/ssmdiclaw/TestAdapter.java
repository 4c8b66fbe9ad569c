/*
 * Wraps DataBaseHelper to query and update two tables: excat, which holds id, fname, saved and
 * anum, and exitems, which holds id and mntxt. Callers follow createDatabase, open, then queries,
 * then close. Each query method gets its own database handle from the helper and closes its
 * cursor. The list queries return each row as "id###name###saved", the format
 * CustomListAdapterCategory and ShowItemActivity split. They return null instead of an empty array
 * when nothing matches. UpdateRecord is the only write and sets the saved flag that the saved
 * queries filter on.
 */
package com.fenvotia.ssmdiclaw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class TestAdapter {

    protected static final String TAG = "DataAdapter";

    private final DataBaseHelper mDbHelper;

/**
 * Reused by UpdateRecord for the id argument of its WHERE clause.
 */
String[] selectionArgs=null;
    final String tbl_items="exitems";
    final String tbl_cat="excat";

    public TestAdapter(Context context)
    {
        this.mDbHelper = new DataBaseHelper(context);
    }

    public void createDatabase() throws SQLException
    {
        try
        {
            mDbHelper.createDataBase();
        }
        catch (IOException mIOException)
        {
            // The IOException is turned into an Error, which catch (Exception) blocks in callers
            // do not catch.
            throw new Error("UnableToCreateDatabase");
        }
    }

    /**
     * Opens through the helper, closes it, then asks for a readable database. The query methods
     * below each request a writable database themselves.
     */
    public void open() throws SQLException
    {
        mDbHelper.openDataBase();
        mDbHelper.close();
        mDbHelper.getReadableDatabase();
    }

    public void close()
    {
        mDbHelper.close();
    }



    /**
     * Returns up to 10 names that begin with the uppercased, trimmed text. If none do, it returns
     * SearchForIt2's substring matches, or null when those also miss.
     */
    public String[] SearchForIt(String text){
        text= text.toUpperCase().trim();
        String[] res=null;
        String selectQuery="SELECT id, fname, saved FROM "+tbl_cat+" WHERE fname like ? LIMIT 10;";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        // The text is bound as a parameter, so any % or _ it contains still acts as a LIKE
        // wildcard. SQLite's LIKE ignores case only for ASCII letters by default.
        Cursor cs=db_.rawQuery(selectQuery,new String[]{text+"%"});

        if(cs.moveToFirst()){
            // The array is sized from the cursor count and filled in cursor order, one encoded
            // string per row.
            res=new String[cs.getCount()];
            int i=0;
            do{
                res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);


                i+=1;
            }while(cs.moveToNext());

        }else{
            // Fall back to a substring match
            res=SearchForIt2(text);
        }
        cs.close();
        return res;
    }



    /**
     * Matches the text anywhere in the name, up to 10 rows, and uses the text exactly as given.
     * Called from SearchForIt, it receives the uppercased, trimmed text.
     */
    public String[] SearchForIt2(String text){
        String[] res=null;
        String selectQuery="SELECT id, fname, saved FROM "+tbl_cat+" WHERE fname like ? LIMIT 10;";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,new String[]{"%"+text+"%"});

        if(cs.moveToFirst()){
            res=new String[cs.getCount()];
            int i=0;
            do{
                res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);


                i+=1;
            }while(cs.moveToNext());

        }else{
            res=null;
        }
        cs.close();
        return res;
    }

    /**
     * Each call returns a fresh random choice of up to 14 rows, or null if the table is empty.
     */
    public String[] getRandom(){
        String[] res=null;
        String selectQuery="SELECT id, fname,saved FROM excat ORDER BY RANDOM() LIMIT 14";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,null);

        if(cs.moveToFirst()){
            res=new String[cs.getCount()];
            int i=0;
            do{
                res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);
                i+=1;
            }while(cs.moveToNext());

        }else{
            res=null;
        }
        cs.close();
        return res;
    }


    public String[] getbyAlphabet(String anum){
        String[] res=null;
        // anum is placed straight into the SQL text, so it has to be a numeric literal.
        String selectQuery="SELECT id, fname, saved FROM "+tbl_cat+" WHERE anum="+anum+";";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,null);

        if(cs.moveToFirst()){
            res=new String[cs.getCount()];
            int i=0;
            do{
                res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);
                i+=1;
            }while(cs.moveToNext());

        }else{
            res=null;
        }
        cs.close();
        return res;
    }


    /**
     * Returns the first mntxt for the id, or an empty string when no row matches. idx goes into
     * the SQL text directly, so it must be the numeric id from an encoded string.
     */
    public String getMeaning(String idx){
        String res="";
        String selectQuery="SELECT mntxt FROM "+tbl_items+" WHERE id="+idx+";";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,null);

        if(cs.moveToFirst()){
           res=cs.getString(0);
        }
        cs.close();
       return res;
    }




    /**
     * Searches only saved rows, binding the uppercased, trimmed text as both a prefix and a
     * substring pattern. There is no row limit, and the result is null when nothing matches.
     */
    public String[] SearchForSaved(String text){
        text= text.toUpperCase().trim();
        String[] res=null;
        String selectQuery="SELECT id, fname, saved FROM "+tbl_cat+" WHERE saved=1 AND " +
                "(fname like ? or fname like ?)  ";


        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,new String[]{text+"%","%"+text+"%"});

        if(cs.moveToFirst()){
            res=new String[cs.getCount()];
            int i=0;
            do{
               res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);
                i+=1;
            }while(cs.moveToNext());

        }


        cs.close();
        return res;
    }

    /**
     * Returns every row with saved=1, or null when there are none. ShowItemActivity also uses this
     * list to decide an entry's saved state.
     */
    public String[] getCatItemsSaved(){
        String[] res=null;
        String selectQuery="SELECT id, fname,saved FROM "+tbl_cat+" WHERE saved=1";
        SQLiteDatabase db_ = this.mDbHelper.getWritableDatabase();
        Cursor cs=db_.rawQuery(selectQuery,null);

        if(cs.moveToFirst()){
            res=new String[cs.getCount()];
            int i=0;
            do{
                res[i]=cs.getString(0)+"###"+cs.getString(1)+"###"+cs.getString(2);
                i+=1;
            }while(cs.moveToNext());

        }else{
            res=null;
        }
        cs.close();
        return res;
    }


    /**
     * Writes the given string ("0" or "1" from ShowItemActivity) to the saved column of the rows
     * with this id, then closes the database it obtained.
     */
    public void UpdateRecord( String rid,String saved) {
        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        selectionArgs = new String[]{rid};
        cv.put("saved", saved);
        db.update(tbl_cat,cv,"id=?",selectionArgs);
        db.close();
    }

}
