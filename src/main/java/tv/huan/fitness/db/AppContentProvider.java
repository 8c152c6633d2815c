/*
 * Exposes the two SQLite tables built by DataBaseHelper through a content provider, keyed by the
 * paths user_table and mtime_table. Each data method resolves the URI with the shared UriMatcher
 * to a table name. It then runs the operation on database handles opened once in onCreate and
 * notifies observers of that URI, so cursors returned by query see later changes. The data methods
 * are synchronized on the provider instance, and applyBatch runs a whole batch inside one
 * transaction.
 */
package tv.huan.fitness.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.huan.fitness.utils.Logger;

public class AppContentProvider extends ContentProvider {
    /**用户表*/
    private static final int HUAN_USER = 1;
    /**时间表*/
    private static final int HUAN_TIME = 2;
    
    private static final String TAG = "AppContentProvider";
    
    /**
     * Matches only the two exact paths under UserBase.AUTHORITY, which is the same string as
     * TimeBase.AUTHORITY. A URI with a row id appended, such as the one insert returns, yields
     * NO_MATCH and is rejected by every method.
     */
    private static final UriMatcher mUriMatcher;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(UserBase.AUTHORITY, "user_table", HUAN_USER);
        mUriMatcher.addURI(UserBase.AUTHORITY, "mtime_table", HUAN_TIME);
    }
    
    private DataBaseHelper dataBaseHelper;
    /**
     * Both handles are opened eagerly in onCreate, which also makes DataBaseHelper.onCreate build
     * the tables when the file is first created; every later call reuses them.
     */
    SQLiteDatabase Readtabledb;
    SQLiteDatabase Writabledb;

    @Override
    public boolean onCreate() {
        dataBaseHelper = new DataBaseHelper(getContext());
        Readtabledb = dataBaseHelper.getReadableDatabase();
        Writabledb = dataBaseHelper.getWritableDatabase();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder sqliteQBuilder = new SQLiteQueryBuilder();
        Logger.d(TAG, "query uri==" + uri);
        // The empty initial value never reaches the query, because the default case throws first.
        String myquery_orderby = "";
        switch (mUriMatcher.match(uri)) {
        case HUAN_USER:
            sqliteQBuilder.setTables(dataBaseHelper.getUserTableName());
            // A caller's sortOrder wins. When it is null or empty, rows come back by _id
            // ascending, e.g. a user query with a null sortOrder is ordered as "_id ASC".
            if (TextUtils.isEmpty(sortOrder)) {
                myquery_orderby = UserBase.DEFAULT_SORT_ORDER;
            } else {
                myquery_orderby = sortOrder;
            }
            break;

        case HUAN_TIME:
            sqliteQBuilder.setTables(dataBaseHelper.getTimeTableName());
            if (TextUtils.isEmpty(sortOrder)) {
                myquery_orderby = TimeBase.DEFAULT_SORT_ORDER;
            } else {
                myquery_orderby = sortOrder;
            }
            break;
        default:
            throw new IllegalArgumentException("AppContentProvider:Query method, Unknown Uri="
                    + uri);
        }
        // No GROUP BY or HAVING is applied. The selection and its ? placeholders pass straight
        // through for SQLite to bind.
        Cursor c = sqliteQBuilder.query(Readtabledb, projection, selection, selectionArgs, null,
                null, myquery_orderby);
        // Registering the request URI lets the notifyChange calls from update, delete and insert
        // on this URI, or on a child id URI, reach this cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        // Null values skip the write entirely and return 0 with no notification.
        if (values != null) {
            String modifyTableName = null;
            switch (mUriMatcher.match(uri)) {
            case HUAN_USER:
                modifyTableName = dataBaseHelper.getUserTableName();
                result = Writabledb.update(modifyTableName, values, selection, selectionArgs);
                break;
            case HUAN_TIME:
                modifyTableName = dataBaseHelper.getTimeTableName();
                result = Writabledb.update(modifyTableName, values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("AppContentProvider:Update method, Unknown Uri=" + uri);
            }
            // The notification fires even when zero rows matched.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String deleteTableName = null;
        int result = 0;
        // A null selection deletes every row in the matched table; the result is the number of
        // rows removed.
        switch (mUriMatcher.match(uri)) {
        case HUAN_USER:
            deleteTableName = dataBaseHelper.getUserTableName();
            result = Writabledb.delete(deleteTableName, selection, selectionArgs);
            break;
        case HUAN_TIME:
            deleteTableName = dataBaseHelper.getTimeTableName();
            result = Writabledb.delete(deleteTableName, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("AppContentProvider:Delete method, Unknown Uri="
                    + uri);
        }
        // As in update, observers are notified regardless of the count.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Both tables report the identical MIME string, taken from UserBase and TimeBase.
        switch (mUriMatcher.match(uri)) {
        case HUAN_USER:
            return UserBase.CONTENT_ITEM_TYPE;
        case HUAN_TIME:
            return TimeBase.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("AppContentProvider:Unknown Uri=" + uri);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri uriResult = null;
        // Unknown URIs are rejected before values is checked, so they fail even when values is
        // null. The thrown type is IllegalAccessError, an Error subclass, so catch blocks for
        // Exception do not intercept it.
        switch (mUriMatcher.match(uri)) {
        case HUAN_USER:
        case HUAN_TIME:
            break;
        default:
            throw new IllegalAccessError("AppContentProvider:Insert method,"
                    + "Unknown Uri=" + uri);
        }
        // Null values return null without touching the database.
        if (values != null) {
            String modifyTableName = null;
            String modify = null;
            switch (mUriMatcher.match(uri)) {
            case HUAN_USER:
                modifyTableName = dataBaseHelper.getUserTableName();
                break;
            case HUAN_TIME:
                modifyTableName = dataBaseHelper.getTimeTableName();
                break;

            default:
                break;
            }
            // The insert works on a copy, leaving the caller's ContentValues unchanged.
            ContentValues newValues = new ContentValues(values);
            // modify is passed as the null-column hack and is always null here.
            long rowId = Writabledb.insert(modifyTableName, modify, newValues);
            // SQLiteDatabase.insert returns -1 on failure, which this check turns into
            // SQLException; auto-assigned row ids start at 1.
            if (rowId <= 0) {
                throw new SQLException("AppContentProvider: Data insert failed!");
            }
            // The result is the table URI plus the new id, e.g. .../user_table/7 for row 7.
            // Observers of the table URI are reached as its descendants.
            uriResult = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(uriResult, null);
        }
        return uriResult;
    }
    
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        
        // super.applyBatch calls this provider's insert, update and delete, which all use
        // Writabledb, so the whole batch shares this transaction. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        Writabledb.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            Writabledb.setTransactionSuccessful();
            return result;
        } finally {
            Writabledb.endTransaction();
        }
    }
}
