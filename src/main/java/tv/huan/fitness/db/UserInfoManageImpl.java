/*
 * Stores users and their login and score times by going through the ContentResolver to the
 * user_table and mtime_table URIs, never touching SQLite directly. Users are written whole on
 * save, written partially on update through putUser, and rebuilt from cursor rows by
 * getUser(Cursor). Time rows are upserted: each setter queries for a row with the huanId, then
 * updates it or inserts a new one. Readers return null when there is no row, a null cursor or a
 * read error. The shared instance from getInstance carries the Context whose resolver every call
 * uses.
 */
package tv.huan.fitness.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.bean.User;
import tv.huan.fitness.utils.Logger;

public class UserInfoManageImpl implements UserInfoManage {
    private Context mContext;
    private final String TAG = "UserInfoManageImpl";
    /** UserInfoManageImpl instance */
    private static UserInfoManageImpl mInstance = null;
    
    public UserInfoManageImpl(Context context){
        this.mContext = context;
    }
    
    /**
     * Returns one shared instance and swaps in the newest context on each call, so later
     * operations use the resolver of whichever context was passed last. The public constructor
     * still allows separate instances.
     */
    public static UserInfoManageImpl getInstance(Context context ) {
        if(mInstance == null) {
            mInstance = new UserInfoManageImpl(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    @Override
    public void saveUser(User user) {
        /*add data to  the database*/
        
        //keep at most 10 users, dropping the oldest one
        List<User> userlist = getAllUser();
        // Caps the table at ten rows. With ten or more stored, the first user in _id order is
        // removed: ten rows before the save leave nine, and the insert makes ten again. deleteUser
        // removes every row sharing that huanId, and a null list skips the cap.
        if(userlist != null && userlist.size() >= 10) {
            deleteUser(userlist.get(0).getHuanId());
        }
        
        // Unlike updateUser, every field is written, so null getters store NULL. Saving the same
        // huanId twice creates two rows.
        ContentValues values = new ContentValues();
        values.put(UserBase.USER_ID, user.getId());
        values.put(UserBase.USER_HUANID, user.getHuanId());
        values.put(UserBase.USER_NAME, user.getName());
        values.put(UserBase.USER_PWD, user.getPwd());
        values.put(UserBase.USER_HEADURL, user.getHeadUrl());
        values.put(UserBase.USER_ACCOUNT, user.getAccount());
        values.put(UserBase.USER_AUTOLOGIN, user.getAutomatic_login());
        values.put(UserBase.USER_SCORE, user.getScore());
        values.put(UserBase.USER_TYPE, user.getUserType());
        // The returned row URI is not used.
        mContext.getContentResolver().insert(UserBase.CONTENT_URI, values);
        
    }

    /**
     * Deletes every user row whose huanid equals huanId; mtime_table rows for that huanId remain.
     */
    @Override
    public void deleteUser(String huanId) {
        // delete the user
        
        mContext.getContentResolver().delete(UserBase.CONTENT_URI, UserBase.USER_HUANID + "=?",
                new String[] {huanId});
    }

    @Override
    public void updateUser(User user) {
        // update the userinfo
        ContentValues values = putUser(user);
        // Only the non-empty fields from putUser are written, so blank fields keep their stored
        // values. Rows are matched by huanid, so every row with that huanId receives the same
        // values.
        mContext.getContentResolver().update(UserBase.CONTENT_URI, values, UserBase.USER_HUANID + "=?",
                new String[] { user.getHuanId() });
    }

    @Override
    public User getUser(String huanId) {
        //get this user
        if(huanId != null) {
            Logger.d(TAG, "see the  huanID==" + huanId);
            // A null huanId returns null without a query. When duplicates exist, the first row by
            // _id ascending is used.
            Cursor c = mContext.getContentResolver().query(UserBase.CONTENT_URI, null,
                    UserBase.USER_HUANID + "=?", new String[] { huanId }, UserBase.DEFAULT_SORT_ORDER);
            if (c != null) {
                // Any exception while reading is swallowed and falls through to return null, with
                // the cursor still closed in finally.
                try {
                    if (c.moveToFirst()) {
                        return getUser(c);
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } else {
                if (c != null) {
                    c.close();
                }
            }
        }
        return null;
    }

    @Override
    public List<User> getAllUser() {
        //get all user
        Cursor c = null;
        List<User> list = new ArrayList<User>();
        try {
            // Has three outcomes: null when the resolver returns no cursor or reading throws, an
            // empty list when there are no rows, and otherwise the users in _id ascending order.
            c = mContext.getContentResolver().query(UserBase.CONTENT_URI, null, null, null, UserBase.DEFAULT_SORT_ORDER);
            if (null == c) {
                return null;
            }
            if (c.getCount() <= 0) {
                return list;
            }
            if (c.moveToFirst()) {
                do {
                    User user = getUser(c);
                    if (user != null) {
                        list.add(user);
                    }
                } while(c.moveToNext());
                
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != c) {
                c.close();
            }
        }
        return null;
    }
    
    /**
     * Builds values from only the non-null, non-empty fields. For example, a User with huanId "x",
     * name "A" and all else blank yields {huanid=x, name=A}, so an update rewrites only the name.
     */
    private ContentValues putUser(User user) {
        ContentValues values = new ContentValues();
        
        if (user.getId() != null && !user.getId().equals("")) {
            values.put(UserBase.USER_ID, user.getId());
        }
        
        if (user.getHuanId() != null && !user.getHuanId().equals("")) {
            values.put(UserBase.USER_HUANID, user.getHuanId());
        }
        
        if (user.getName() != null && !user.getName().equals("")) {
            values.put(UserBase.USER_NAME, user.getName());
        }
        
        if (user.getPwd() != null && !user.getPwd().equals("")) {
            values.put(UserBase.USER_PWD, user.getPwd());
        }
        
        if (user.getHeadUrl() != null && !user.getHeadUrl().equals("")) {
            values.put(UserBase.USER_HEADURL, user.getHeadUrl());
        }
        
        if (user.getAccount() != null && !user.getAccount().equals("")) {
            Logger.d(TAG, "user.getAccount()==" + user.getAccount());
            values.put(UserBase.USER_ACCOUNT, user.getAccount());
        }
        
        if (user.getAutomatic_login() != null && !user.getAutomatic_login().equals("")) {
            values.put(UserBase.USER_AUTOLOGIN, user.getAutomatic_login());
        }
        
        if (user.getScore() != null && !user.getScore().equals("")) {
            values.put(UserBase.USER_SCORE, user.getScore());
        }
        
        if (user.getUserType() != null && !user.getUserType().equals("")) {
            values.put(UserBase.USER_TYPE, user.getUserType());
        }
        
        return values;
    }
    
    /**
     * Reads the cursor's current row and needs every user column in the projection, as the null
     * projection used by the queries here provides; a missing column makes getColumnIndex return
     * -1.
     */
    private User getUser(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getString(cursor.getColumnIndex(UserBase.USER_ID)));
        user.setHuanId(cursor.getString(cursor.getColumnIndex(UserBase.USER_HUANID)));
        user.setName(cursor.getString(cursor.getColumnIndex(UserBase.USER_NAME)));
        user.setPwd(cursor.getString(cursor.getColumnIndex(UserBase.USER_PWD)));
        user.setHeadUrl(cursor.getString(cursor.getColumnIndex(UserBase.USER_HEADURL)));
        user.setAccount(cursor.getString(cursor.getColumnIndex(UserBase.USER_ACCOUNT)));
        user.setAutomatic_login(cursor.getString(cursor.getColumnIndex(UserBase.USER_AUTOLOGIN)));
        user.setScore(cursor.getString(cursor.getColumnIndex(UserBase.USER_SCORE)));
        user.setUserType(cursor.getString(cursor.getColumnIndex(UserBase.USER_TYPE)));
        return user;
    }

    @Override
    public String getLastScoreTime(String huanID) {
        String result = null;
        // Reads timescore from the first matching time row. It returns null when no row exists,
        // when only a login time has been set so the column is still NULL, or when reading fails.
        Cursor c = mContext.getContentResolver().query(TimeBase.CONTENT_URI, null,
                TimeBase.TIME_HuanId + "=?", new String[] { huanID }, TimeBase.DEFAULT_SORT_ORDER);
        if (c != null) { 
            try {
                if (c.moveToFirst()) {
                    result = getScoreTime(c);
                }
            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public void setScoreTime(String time, String HuanId) {
        boolean isExist = false;
        // Upserts the score time: an existing row for HuanId is updated, otherwise a new row is
        // inserted. The update writes huanID and timescore only, so a stored login time stays
        // intact.
        Cursor c = mContext.getContentResolver().query(TimeBase.CONTENT_URI, null,
                TimeBase.TIME_HuanId + "=?", new String[] { HuanId }, TimeBase.DEFAULT_SORT_ORDER);
        // A null cursor leaves isExist false, which leads to an insert.
        if (c != null) {
            if (c.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }
            c.close();
        }
        ContentValues values = putScoreTime(time, HuanId);
        if (isExist) {
            mContext.getContentResolver().update(TimeBase.CONTENT_URI, values, TimeBase.TIME_HuanId + "=?", new String[] { HuanId });
        } else {
            mContext.getContentResolver().insert(TimeBase.CONTENT_URI, values);
        }      
    }

    @Override
    public String getLastLoginTime(String huanID) {
        String result = null;
        // Mirrors getLastScoreTime but reads timelogin; a row created by setScoreTime holds NULL
        // here until setLoginTime runs.
        Cursor c = mContext.getContentResolver().query(TimeBase.CONTENT_URI, null,
                TimeBase.TIME_HuanId + "=?", new String[] { huanID }, TimeBase.DEFAULT_SORT_ORDER);
        if (c != null) { 
            try {
                if (c.moveToFirst()) {
                    result = getLoginTime(c);
                }
            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public void setLoginTime(String time, String HuanId) {
        boolean isExist = false;
        // Same upsert as setScoreTime but writes timelogin; a fresh insert leaves timescore NULL.
        Cursor c = mContext.getContentResolver().query(TimeBase.CONTENT_URI, null,
                TimeBase.TIME_HuanId + "=?", new String[] { HuanId }, TimeBase.DEFAULT_SORT_ORDER);
        if (c != null) {
            if (c.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }
            c.close();
        }
        ContentValues values = putLoginTime(time, HuanId);
        if (isExist) {
            mContext.getContentResolver().update(TimeBase.CONTENT_URI, values, TimeBase.TIME_HuanId + "=?", new String[] { HuanId });
        } else {
            mContext.getContentResolver().insert(TimeBase.CONTENT_URI, values);
        }
    }
    
    /**
     * Both builders include huanID, so an inserted row can be found by the huanID queries; on
     * update it rewrites the same value.
     */
    private ContentValues putLoginTime(String time, String huanId) {
        ContentValues values = new ContentValues();
        values.put(TimeBase.TIME_HuanId, huanId);
        values.put(TimeBase.TIME_LOGIN, time);
        return values;
    }
    private ContentValues putScoreTime(String time, String huanId) {
        ContentValues values = new ContentValues();
        values.put(TimeBase.TIME_HuanId, huanId);
        values.put(TimeBase.TIME_SCORE, time);
        return values;
    }
    /**
     * Like getUser(Cursor), these read the current row and rely on the null projection returning
     * every column.
     */
    private String getScoreTime(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(TimeBase.TIME_SCORE));
    }
    private String getLoginTime(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(TimeBase.TIME_LOGIN));
    }
}
