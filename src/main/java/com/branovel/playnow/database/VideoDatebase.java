/*
 * Keeps one SQLite table of videos, each row holding a path, description, artist and price as text
 * under an auto-increment id. add inserts a row, and getprice, getdes and getartist each read one
 * column of the rows whose path equals the argument. deleteplaylist removes a row by its numeric
 * id instead. The three getters open the database, close it before returning, and return an empty
 * string when nothing matches. A version change drops the table and recreates it empty.
 */
package com.branovel.playnow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VideoDatebase extends SQLiteOpenHelper {
    private static final String database = "videoDb";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes every stored row.
     */
    private static final int ver = 1;
    private String tbname = "video";

    private String video_id="video_id";
    private String video_path = "video_path";
    private String video_des = "video_des";
    /**
     * Hold the last value read by the matching getter; they live on the instance, so a later call
     * overwrites what an earlier call left.
     */
    private String videodes,videoartist,videoprice;
    private String video_price = "video_price";
    private String video_artist = "video_artist";



    public VideoDatebase(Context ctx) {
        super(ctx, database, null, ver);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the column names above this builds a create statement for table video with columns
        // video_id, video_path, video_des, video_artist and video_price; price is stored as text,
        // not a number.
        String  sql = "create table "+tbname +"("
                +video_id+ " " + "integer primary key autoincrement,"
                +video_path + " " + "text ,"
                +video_des + " " + "text ,"
                +video_artist + " " + "text ,"
                +video_price + " " + "text )";

        Log.i("String sql -->>", sql);

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // No migration happens: the old table and all its rows are dropped before onCreate builds
        // the new schema.
        db.execSQL("drop table if exists " + tbname);
        onCreate(db);
    }

    /**
     * Returns the new row's id from SQLiteDatabase.insert, or -1 if the insert fails; video_id is
     * never supplied and the database assigns it.
     */
    public long add(String path, String des,String price,String artist){
        SQLiteDatabase db  = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(video_path, path);
        values.put(video_des, des);
        values.put(video_price, price);
        values.put(video_artist, artist);
        return db.insert(tbname, null, values);
    }

    public String getprice(String id){

        SQLiteDatabase db = getWritableDatabase();
        // Despite the parameter name, the match is on video_path, so callers pass the stored path;
        // the value is bound as an argument, not pasted into the SQL.
        Cursor cr = db.rawQuery("select " +video_price+ " from " + tbname +" where " + video_path + " = ?" , new String[]{String.valueOf(id)});
        // No row for this path gives "" rather than null, and the cursor and database are closed
        // before the early return.
        if(cr.getCount()==0)
        {
            cr.close();
            db.close();
            return "";
        }
        else
        {
            if (cr != null) {
                cr.moveToFirst();
                // Every matching row is visited and overwrites the field, so with duplicate paths
                // the last row's price is returned.
                do {
                    videoprice = cr.getString(cr.getColumnIndex(video_price));
                    Log.e("index id", String.valueOf(videoprice));
                }while (cr.moveToNext());
            }
        }
        cr.close();
        db.close();
        return videoprice;
    }
    public String getdes(String id){

        SQLiteDatabase db = getWritableDatabase();
        Cursor cr = db.rawQuery("select " +video_des+ " from " + tbname +" where " + video_path + " = ?" , new String[]{String.valueOf(id)});
        if(cr.getCount()==0)
        {
            cr.close();
            db.close();
            return "";
        }
        else
        {
            if (cr != null) {
                cr.moveToFirst();
                do {
                    // As in getprice, duplicate paths leave the last row's description in the
                    // field that is returned.
                    videodes = cr.getString(cr.getColumnIndex(video_des));
                    Log.e("index id", String.valueOf(video_des));

                }while (cr.moveToNext());
            }
        }
        cr.close();
        db.close();
        return videodes;
    }
    public String getartist(String id){

        SQLiteDatabase db = getWritableDatabase();
        Cursor cr = db.rawQuery("select " +video_artist+ " from " + tbname +" where " + video_path + " = ?" , new String[]{String.valueOf(id)});
        if(cr.getCount()==0)
        {
            cr.close();
            db.close();
            return "";
        }
        else
        {
            if (cr != null) {
                cr.moveToFirst();
                do {
                    // Same pattern as the other getters: the last matching row's artist wins.
                    videoartist = cr.getString(cr.getColumnIndex(video_artist));
                    Log.e("index id", String.valueOf(video_artist));

                }while (cr.moveToNext());
            }
        }
        cr.close();
        db.close();
        return videoartist;
    }

    public int deleteplaylist(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes by the auto-increment video_id, not by path, and returns how many rows were
        // removed (0 when the id is absent).
        int val = db.delete(tbname, video_id
                + " = ?", new String[]{String.valueOf(id)});
        db.close();
        return val;
    }
}
