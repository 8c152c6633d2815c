/*
 * Creates and opens the huan_fitness.db SQLite file at schema version 1 and builds both tables
 * when the file is first created. The table names it hands out must equal the paths in
 * AppContentProvider's matcher and the CONTENT_URI paths in UserBase and TimeBase. Those strings
 * are written separately in each place, so a rename must touch all of them.
 */
package tv.huan.fitness.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DataBaseHelper extends SQLiteOpenHelper

{

    private static final String TAG = "DataBaseHelper";
  
    /*********************
    *数据库属性定义
    *********************/
    /**数据库*/
    private static final String DATABASE_NAME = "huan_fitness.db";
    /**表单数据变更，则相应的升级*/
    private static final int VERSION = 1;
    /**user data table*/
    private static final String APP_USER_TABLE_NAME = "user_table";
    /**time table*/
    private static final String APP_TIME_TABLE_NAME = "mtime_table";
    
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; both tables are created in this one
     * call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        db.execSQL(getCreateUserTableString());
        
        db.execSQL(getCreateTimeTableString());
    }

    /**
     * With an empty body, raising VERSION runs no schema change, so existing tables keep their old
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * Every user column is TEXT, so ids, scores and the autologin flag are stored as strings. _id
     * is the INTEGER PRIMARY KEY that supplies row ids and the default ordering.
     */
    public String getCreateUserTableString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ").append(APP_USER_TABLE_NAME).append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,").append(UserBase.USER_ID)
                .append(" TEXT,").append(UserBase.USER_HUANID).append(" TEXT,")
                .append(UserBase.USER_NAME).append(" TEXT,").append(UserBase.USER_PWD)
                .append(" TEXT,").append(UserBase.USER_HEADURL).append(" TEXT,")
                .append(UserBase.USER_ACCOUNT).append(" TEXT,")
                .append(UserBase.USER_AUTOLOGIN).append(" TEXT,")
                .append(UserBase.USER_TYPE).append(" TEXT,")
                .append(UserBase.USER_SCORE).append(" TEXT")
                .append(");");
        return buffer.toString();
    }
    
    /**
     * 拼接创建表时间的语句
     */
    public String getCreateTimeTableString() {
        StringBuffer buffer = new StringBuffer();
        // Produces, for example, CREATE TABLE mtime_table (_id INTEGER PRIMARY KEY,huanID
        // TEXT,timelogin TEXT,timescore TEXT); with no spaces after the commas.
        buffer.append("CREATE TABLE ").append(APP_TIME_TABLE_NAME).append(" (")
        .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,").append(TimeBase.TIME_HuanId)
        .append(" TEXT,").append(TimeBase.TIME_LOGIN).append(" TEXT,")
        .append(TimeBase.TIME_SCORE).append(" TEXT")
        .append(");");
        return buffer.toString();
    }
    
    public String getUserTableName() {
        return APP_USER_TABLE_NAME;
    }
    
    public String getTimeTableName() {
        return APP_TIME_TABLE_NAME;
    }

}
