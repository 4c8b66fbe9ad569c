/*
 * Copies the dictionary database from the app's assets into the app's database directory when no
 * file is there yet, then lets SQLiteOpenHelper open that file by name. createDataBase must run
 * before openDataBase: opening first makes the helper create an empty file, and the copy would
 * then find it and skip.
 */
package com.fenvotia.ssmdiclaw;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the dictionary database. On the first run it is copied from the one shipped in assets;
 * an existing copy is kept, so saved flags last.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ssmdiclaw.db";

    private final Context mContext;

    public DataBaseHelper(Context context)
    {
        super(context, DB_NAME, null, 1);
        this.mContext = context;
    }

    public void createDataBase() throws IOException
    {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        if (dbFile.exists())
        {
            return;
        }
        // The database directory may not exist yet, and FileOutputStream cannot create the file
        // without it.
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[4096];
        int length;
        // read returns -1 at the end of the asset, which ends the loop; each pass writes only the
        // bytes just read.
        while ((length = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException
    {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
