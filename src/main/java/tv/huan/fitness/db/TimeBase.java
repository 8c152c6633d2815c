/*
 * Holds the provider URI, default order and column names for mtime_table, which keeps a login time
 * and a score time per huanID. Its authority equals UserBase's, so both URIs reach
 * AppContentProvider.
 */
package tv.huan.fitness.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TimeBase {
    public static final String AUTHORITY = "tv.huan.fitness.db.AppContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/mtime_table");
    public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " ASC";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.fitness";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.fitness";
    
    public static final String TIME_HuanId = "huanID";
    public static final String TIME_LOGIN = "timelogin";
    public static final String TIME_SCORE = "timescore";
}
