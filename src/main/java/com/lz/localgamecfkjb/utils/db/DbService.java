/*
 * Stores per-user TiMuBean rows in table_ctb and a per-type counter in table_total, inside a local
 * SQLite database built by SqlLiteHelper. Every public method except clearTable first reads the
 * current user id from SharedPreferencesUtil and filters or tags its rows with it. Each method
 * gets the connection through getWriteDatabase, works inside a transaction and ends with dbclose,
 * whose reference count keeps the connection open while an outer call still uses it. insertCtb
 * checks isInCtb before writing, and queryCtList rebuilds beans from the stored columns.
 */
package com.lz.localgamecfkjb.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
    private SqlLiteHelper mSql;
    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter;
    private Context mContext;
    private Gson mGson;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DbService instance;
    /**
     * Refreshed at the start of each public method except clearTable and concatenated into SQL;
     * isInCtb reads it without refreshing, so it relies on insertCtb having set it first.
     */
    private String mStringUserid;

    /**
     * Returns the one shared instance, built with the first context passed; contexts passed later
     * are ignored.
     */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        mOpenCounter = new AtomicInteger();
        mContext = context;
        mGson =new Gson();
    }

    /**
     * Returns the stored totalcnt for the current user and mType, or 0 when no row exists or the
     * query throws.
     */
    public int queryTotalCnt(String mType) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        SQLiteDatabase db = getWriteDatabase();
        Cursor cursor = null;
        int cnt = 0 ;
        db.beginTransaction();
        try{
            cursor = db.rawQuery("select totalcnt from "+mSql.TABLE_TOTAL+" where mtype=? and uid="+ mStringUserid, new String[]{mType});
            // Positions before the first row so moveToNext lands on row 0; the loop breaks after
            // one read, so only the first matching row is used.
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * Called from inside updataCount: its getWriteDatabase raises the count to 2, so its dbclose
     * drops it back to 1 without closing the connection the caller still holds.
     */
    private int queryCntBySql(String sql, String[] args) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        SQLiteDatabase db = getWriteDatabase();
        Cursor cursor = null;
        int cnt = 0 ;
        db.beginTransaction();
        try{
            cursor = db.rawQuery(sql, args);
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * Adds one to the counter for this user and mType, creating the row with totalcnt 1 on the
     * first call; three calls leave totalcnt at 1, 2 and then 3.
     */
    public void updataCount(String mType) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // The count query runs nested on the same connection inside this transaction, so the
            // check and the write commit together.
            if (queryCntBySql("select count(1) from " + mSql.TABLE_TOTAL + " where mtype=? and uid=" + mStringUserid, new String[]{mType}) == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", mStringUserid);
                contentValues.put("mtype", mType);
                contentValues.put("totalcnt", 1);
                db.insert(mSql.TABLE_TOTAL, null, contentValues);
            } else {
                db.execSQL("update "+mSql.TABLE_TOTAL+" set totalcnt=totalcnt+1 where uid=? and mtype=?",new String[]{mStringUserid,mType});

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // No cursor here; the call only balances the getWriteDatabase above.
            dbclose(null);
        }
    }

    /**
     * Returns -1 if a row with the same uid, mType, num1 and num2 already exists or if an
     * exception is thrown, otherwise 1.
     */
    public int insertCtb(String mType, TiMuBean bean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        // Runs before this method opens the database, so isInCtb opens and closes on its own; it
        // must come after the user id refresh because it reads mStringUserid.
        if (isInCtb(mType, bean)) {
            return -1;
        }
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            // Milliseconds divided by 1000 and cast to int, giving seconds; queryCtList orders
            // rows by this column.
            int itime = (int) (System.currentTimeMillis() / 1000);
            contentValues.put("uid", mStringUserid);
            contentValues.put("itime", itime);
            contentValues.put("num1", bean.getNum1());
            contentValues.put("num2", bean.getNum2());
            contentValues.put("result", bean.getResult());
            contentValues.put("koujue", bean.getKoujue());
            contentValues.put("mtype", mType);
            contentValues.put("tmtype", bean.getTmType());
            List<Integer> grx = bean.getGrx();
            // A null or empty list leaves the grx column null, which queryCtList treats as no grx;
            // a list such as [3, 5] is stored as the text [3,5].
            if (grx != null && grx.size() > 0) {
                contentValues.put("grx", mGson.toJson(grx));
            }

            db.insert(mSql.TABLE_CTB, null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return 1;
    }

    /**
     * Duplicate test keyed on mtype, num1, num2 and uid only, so a bean differing just in result
     * or tmtype still counts as present.
     */
    private boolean isInCtb(String mType, TiMuBean bean) {
        SQLiteDatabase db = getWriteDatabase();
        Cursor cursor = null;
        int cnt = 0;
        db.beginTransaction();
        try {
            cursor = db.rawQuery("select count(1) from " + mSql.TABLE_CTB + " where mtype=? and num1=? and num2=? and uid=" + mStringUserid, new String[]{mType, "" + bean.getNum1(), "" + bean.getNum2()});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt > 0;
    }

    /**
     * Builds one TiMuBean per row for the current user and mType, oldest itime first; returns an
     * empty list when there are no rows, and if an exception is thrown, the beans read before it
     * stay in the list.
     */
    public List<TiMuBean> queryCtList(String mType) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        List<TiMuBean> list = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_CTB + " where mtype=? and uid="+ mStringUserid +" order by itime asc;", new String[]{mType});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                TiMuBean tiMuBean = new TiMuBean();
                // getColumnIndex gives -1 for an absent column, so each field is set only when its
                // column exists.
                int index = cursor.getColumnIndex("num1");
                if (index >= 0) {
                    tiMuBean.setNum1(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("num2");
                if (index >= 0) {
                    tiMuBean.setNum2(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("result");
                if (index >= 0) {
                    tiMuBean.setResult(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("koujue");
                if (index >= 0) {
                    tiMuBean.setKoujue(cursor.getString(index));
                    // The voice name is not stored; it is derived from koujue on every read.
                    tiMuBean.setVoiceName(TiMuUtil.getInstance().getVoiceName(cursor.getString(index)));
                }

                index = cursor.getColumnIndex("tmtype");
                if (index >= 0) {
                    tiMuBean.setTmType(cursor.getString(index));
                }

                index = cursor.getColumnIndex("grx");
                if (index >= 0) {
                    String grx = cursor.getString(index);
                    // Null or empty text, as written when insertCtb had no grx list, skips
                    // parsing.
                    if (!TextUtils.isEmpty(grx)) {
                        // The TypeToken carries the List<Integer> element type so Gson builds
                        // Integer elements rather than its default Double.
                        Type type = new TypeToken<List<Integer>>() {
                        }.getType();
                        List<Integer> grxList = mGson.fromJson(grx, type);
                        tiMuBean.setGrx(grxList);
                    }
                }
                list.add(tiMuBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }

    /**
     * Deletes every row of table_ctb for all users and types; table_total is left unchanged.
     */
    public void clearTable() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + mSql.TABLE_CTB);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Deletes all rows matching uid, mType, num1 and num2; since insertCtb refuses duplicates on
     * these keys, that is normally one row.
     */
    public void removeCtb(String mType, TiMuBean bean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            db.delete(mSql.TABLE_CTB, "uid=? and mtype=? and num1=? and num2=?", new String[]{mStringUserid, mType, "" + bean.getNum1(), "" + bean.getNum2()});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Counts stored rows for the current user and mType; returns 0 for no rows or on an exception.
     */
    public int queryCtbCnt(String mType) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();

        SQLiteDatabase db = getWriteDatabase();
        Cursor cursor = null;
        int cnt = 0 ;
        db.beginTransaction();
        try{
            cursor = db.rawQuery("select count(1) from "+mSql.TABLE_CTB+" where mtype=? and uid="+ mStringUserid, new String[]{mType});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    // Reference-counted open: the database is opened by the first user and closed in dbclose by the last one.
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Also runs after dbclose has closed the connection at a count of zero, reopening it
            // for the next caller.
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Must be called once for every getWriteDatabase. The given cursor is closed at once; the
     * database only when the count returns to zero.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
