/*
 * Prepares the app's SQLite database on first use and runs queries and updates on it. The first
 * call to getData, setData or rawQuery builds the database by creating the root directory and
 * copying a bundled raw resource into the database file if that file is absent, then opening it
 * read-write. Later calls reuse the same handle. getData turns the held MyQueryClause into a
 * SELECT, creating an empty clause if none is set, so callers change its result through
 * getQueryClause or setQueryClause. closeDatabase closes the handle if one was opened.
 */
package cn.lorlerix.succulentbook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 自定义数据库处理类，该类有许多与数据库有关的方法，数据库在首次使用时才会被创建或打开
 */
public class MyDataBaseHelper {
    private String rootDirectory;
    private String databasePath;
    private Context mContext = null;
    //自定义的查询子句，该子句可以达到不用每次都得写很多相同的SQL语句的目的，而且也可以更方便地组合SQL查询语句
    private MyQueryClause mMyQueryClause = null;
    /**
     * Stays null until the first data method opens it; after that every data method reuses this
     * one handle.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    public MyDataBaseHelper(Context context) {
        mContext = context;
        rootDirectory = mContext.getString(R.string.rootDirectory);
        // The two strings are joined as they are, so the file lands inside rootDirectory only when
        // that resource ends with a path separator.
        databasePath = rootDirectory + mContext.getString(R.string.databaseName);
    }

    /**
     * 创建或初始化数据
     */
    public SQLiteDatabase createOrOpenDatabase() {
        //数据库的根目录
        File file = new File(rootDirectory);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist; on
            // failure the method only shows a message and carries on.
            if (!file.mkdir()) {
                Toast.makeText(mContext, "初始化失败，错误码01，请联系我吧，谢谢！", Toast.LENGTH_LONG).show();
            }
        }
        file = new File(databasePath);
        // The copy happens only when no file exists, so an existing database with the user's
        // changes is never replaced by the bundled data.
        if (!file.exists()) {
            //从Raw文件中读取文件(数据库初始数据)
            try (InputStream is = mContext.getResources().openRawResource(R.raw.succulent);
                 FileOutputStream fos = new FileOutputStream(databasePath)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at the end of the stream, which also ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (Exception e) {
                // A failed copy shows a message and removes what was written, so the next start
                // copies again; openDatabase below then finds no file.
                file.delete();
                Toast.makeText(mContext, "初始化失败，错误码02，请联系我吧，谢谢！", Toast.LENGTH_LONG).show();
            }
        }
        // OPEN_READWRITE does not create a missing file, so opening throws if neither an existing
        // file nor the copy is there.
        return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * 依据自定义的MyQueryClause是否为空决定是否重新重建与数据库子句，并通过该子句访问数据库，返回相应数据库信息的Cursor游标。
     * 
     * @return 返回相应数据库信息的Cursor游标。
     */
    public Cursor getData() {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = createOrOpenDatabase();
        }
        if (mMyQueryClause == null) {
            mMyQueryClause = new MyQueryClause();
        }
        // With a fresh clause and no filters set, this runs "SELECT * FROM plant".
        return mSQLiteDatabase.rawQuery(mMyQueryClause.getClause(), null);
    }

    /**
     * 更改数据库数据，有参数sql与mSQLiteDatabase有关此处会对mSQLiteDatabase进行创建并打开
     * 
     * @param sql
     *            与数据库有关的sql查询语句
     */
    public void setData(String sql, Object[] bindArgs) {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = createOrOpenDatabase();
        }
        // bindArgs fill the ? placeholders in sql in order; execSQL returns no rows, so reads go
        // through rawQuery instead.
        mSQLiteDatabase.execSQL(sql, bindArgs);
    }

    /**
     * 更改数据库数据，有参数sql与mSQLiteDatabase有关此处会对mSQLiteDatabase进行创建并打开
     * 
     * @param sql
     *            与数据库有关的sql查询语句
     */
    public void setData(String sql) {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = createOrOpenDatabase();
        }
        mSQLiteDatabase.execSQL(sql);
    }

    /**
     * 通过用户给出的sql查询语句来进行查询
     * 
     * @param sql
     *            与数据库有关的sql查询语句
     * @return 通过sql查询语句进行的数据库查询结果
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = createOrOpenDatabase();
        }
        return mSQLiteDatabase.rawQuery(sql, selectionArgs);
    }

    /**
     * 获取自定义子句，为空时先创建
     * 
     * @return 自定义子句类的引用对象
     */
    public MyQueryClause getQueryClause() {
        if (mMyQueryClause == null) {
            mMyQueryClause = new MyQueryClause();
        }
        return mMyQueryClause;
    }

    /**
     * 设定自定义子句类的引用
     */
    public void setQueryClause(MyQueryClause myQueryClause) {
        // Null is accepted; the next getData or getQueryClause then creates an empty clause.
        mMyQueryClause = myQueryClause;
    }

    /** 关闭数据库 */
    public void closeDatabase() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
    }
}
