/*
 * Holds the provider URI, default sort order, MIME strings and column names for user_table.
 * DataBaseHelper builds the table from these names, and UserInfoManageImpl reads and writes rows
 * through them.
 */
package tv.huan.fitness.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserBase {
    public static final String AUTHORITY = "tv.huan.fitness.db.AppContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/user_table");
    /**
     * Sorting by _id ascending puts the lowest _id first; saveUser treats that row as the oldest
     * when it evicts a user to stay under its cap.
     */
    public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " ASC";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.fitness";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.fitness";
    
    /**users id*/
    public static final String USER_ID = "id";
    /**huan id*/
    public static final String USER_HUANID ="huanid";
    /**user name*/
    public static final String USER_NAME ="name";
    /**user PWD*/
    public static final String USER_PWD = "pwd";
    /**user HeadUrl*/
    public static final String USER_HEADURL ="headUrl";
    /**user account*/
    public static final String USER_ACCOUNT="account";
    /**user autologin*/
    public static final String USER_AUTOLOGIN = "autologin";
    /**user score*/
    public static final String USER_SCORE = "score";
    /**user type*/
    public static final String USER_TYPE = "userType";

}
