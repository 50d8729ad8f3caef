/*
 * Exposes the friends, friendinfo and servermsgs tables as a content provider under
 * FieldBase.AUTHORITY, using DBAdapter.DatabaseHelper. URI_MATCHER turns each URI into one of
 * seven codes: a whole table, one row by numeric id, or the friends/friendinfo pair, which only
 * query accepts. Each operation picks its table from the code, adds an id clause for row URIs,
 * runs the SQL and, after delete, update or a successful insert, notifies observers. Exceptions
 * inside the database blocks are printed and turned into 0 or null results.
 */
package com.prirenia.mobile.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;

public class DBProvider extends ContentProvider {

	/**
	 * Codes returned by URI_MATCHER; each table code is followed by its single-row code.
	 */
	private static final int SERVERMSGS = 1;
	private static final int SERVERMSGS_ID = 2;
	private static final int FRIENDINFO = 3;
	private static final int FRIENDINFO_ID = 4;
	private static final int FRIENDS = 5;
	private static final int FRIENDS_ID = 6;
	private static final int LINKFRIENDS =7;

	/**
	 * Unregistered URIs match as NO_MATCH, which every switch below leaves to its default branch
	 * or, in insert, to the null table check.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	private static final String UNKNOWN_URI_LOG = "Unknown URI ";

	private DBAdapter.DatabaseHelper mOpenHelper;

	static {
		// The # wildcard matches only a segment of digits, so friendinfo/12 gives FRIENDINFO_ID
		// while friendinfo/abc gives no match.
		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFrdInfo.TABLE_NAME, FRIENDINFO);
		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFrdInfo.TABLE_NAME + "/#", FRIENDINFO_ID);

		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME, FRIENDS);
		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME + "/#", FRIENDS_ID);

		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldMessage.TABLE_NAME, SERVERMSGS);
		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldMessage.TABLE_NAME + "/#", SERVERMSGS_ID);

		// Path friends/friendinfo; query reads the two table names back from these segments.
		URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME+"/"+FieldFrdInfo.TABLE_NAME,LINKFRIENDS);
	}

	@Override
	public String getType(Uri uri) {
		String vndString = "";
		// Row codes map to the item MIME type and table codes to the dir type; LINKFRIENDS has no
		// case and reaches the exception.
		switch (URI_MATCHER.match(uri)) {
		case SERVERMSGS:
			vndString = FieldMessage.CONTENT_TYPE;
			break;
		case SERVERMSGS_ID:
			vndString = FieldMessage.CONTENT_ITEM_TYPE;
			break;
		case FRIENDINFO:
			vndString = FieldFrdInfo.CONTENT_TYPE;
			break;
		case FRIENDINFO_ID:
			vndString = FieldFrdInfo.CONTENT_ITEM_TYPE;
			break;
		case FRIENDS:
			vndString = FieldFriends.CONTENT_TYPE;
			break;
		case FRIENDS_ID:
			vndString = FieldFriends.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}
		return vndString;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database is opened or created on the first
		// getWritableDatabase or getReadableDatabase call.
		mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		String finalWhere;
		int match = URI_MATCHER.match(uri);

		try {
			// An unknown URI throws inside this try, so the exception is printed and delete
			// returns 0, as it does for SQL errors.
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			switch (match) {
			case SERVERMSGS:
				count = db.delete(FieldMessage.TABLE_NAME, where,
						whereArgs);
				break;
			case SERVERMSGS_ID:
				// For servermsgs/7 with where "read = 1", concatenateWhere gives "(id = 7) AND
				// (read = 1)"; a null or empty where leaves only the id clause.
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldMessage.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.delete(FieldMessage.TABLE_NAME, finalWhere,
						whereArgs);
				break;
			case FRIENDINFO:
				count = db.delete(FieldFrdInfo.TABLE_NAME, where,
						whereArgs);
				break;
			case FRIENDINFO_ID:
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldFrdInfo.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.delete(FieldFrdInfo.TABLE_NAME, finalWhere,
						whereArgs);
				break;

			case FRIENDS:
				count = db.delete(FieldFriends.TABLE_NAME, where,
						whereArgs);
				break;
			case FRIENDS_ID:
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldFriends.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.delete(FieldFriends.TABLE_NAME, finalWhere,
						whereArgs);
				break;
			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
			}
			// Runs whenever the delete completes, even with a count of 0.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		String tableName = null;
		Uri baseUri = null;
		int match = URI_MATCHER.match(uri);

		// Row URIs insert into the same table as their table URI; the id in the path is ignored
		// and the database assigns a new one.
		switch (match) {
		case SERVERMSGS:
		case SERVERMSGS_ID:
			tableName = FieldMessage.TABLE_NAME;
			baseUri = FieldMessage.CONTENT_ID_URI_BASE;
			break;
		case FRIENDINFO:
		case FRIENDINFO_ID:
			tableName = FieldFrdInfo.TABLE_NAME;
			baseUri = FieldFrdInfo.CONTENT_ID_URI_BASE;
			break;
		case FRIENDS:
		case FRIENDS_ID:
			tableName = FieldFriends.TABLE_NAME;
			baseUri = FieldFriends.CONTENT_ID_URI_BASE;
			break;
		}

		// Reached for NO_MATCH and LINKFRIENDS, which have no case above; thrown outside the try,
		// so it reaches the caller.
		if (tableName == null) {
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		// Copies the caller's values into a new ContentValues, or uses an empty one when null is
		// passed.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Uri retUri = null;
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long rowId = db.insert(tableName, null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id yields a URI and
			// a notification; otherwise null is returned.
			if (rowId >= 0) {
				// A new friends row 12 gives the friends CONTENT_ID_URI_BASE with 12 appended.
				retUri = ContentUris.withAppendedId(baseUri, rowId);
				getContext().getContentResolver().notifyChange(retUri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Grouping and having stay null for every URI.
		String finalGrouping = null, finalSortOrder = null, finalHaving = null;
		String[] finalSelectionArgs = selectionArgs;
		finalSortOrder = sortOrder;
		int match = URI_MATCHER.match(uri);
		Cursor c = null;
		switch (match) {
		case SERVERMSGS:
			qb.setTables(FieldMessage.TABLE_NAME);
			// Only the servermsgs table URI gets a default order, oldest date first; other URIs
			// use the caller's sortOrder, which may be null.
			if (sortOrder == null) {
				finalSortOrder = FieldMessage.FIELD_DATE + " ASC";
			}
			break;
		case SERVERMSGS_ID:
			qb.setTables(FieldMessage.TABLE_NAME);
			// Binds the last path segment as a string argument, while delete and update parse it
			// as a number. The id clause goes after the caller's selection, as its argument does.
			selection = DatabaseUtilsCompat.concatenateWhere(selection, FieldMessage.FIELD_ID + "=?");
			finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			break;
		case FRIENDINFO:
			qb.setTables(FieldFrdInfo.TABLE_NAME);
			break;
		case FRIENDINFO_ID:
			qb.setTables(FieldFrdInfo.TABLE_NAME);
			selection = DatabaseUtilsCompat.concatenateWhere(selection, FieldFrdInfo.FIELD_ID + "=?");
			finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			break;
		case FRIENDS:
			qb.setTables(FieldFriends.TABLE_NAME);
			break;
		case FRIENDS_ID:
			qb.setTables(FieldFriends.TABLE_NAME);
			selection = DatabaseUtilsCompat.concatenateWhere(selection, FieldFriends.FIELD_ID + "=?");
			finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(
                    selectionArgs, new String[]{uri.getLastPathSegment()});
			break;
		case LINKFRIENDS:
			// For path friends/friendinfo this gives "friends cross join friendinfo"; with no join
			// condition every pair of rows is returned unless the caller's selection ties them,
			// for example on uid.
			String firstTableName = uri.getPathSegments().get(0);
		    String secondTableName = uri.getPathSegments().get(1);
		    qb.setTables(firstTableName + " cross join " + secondTableName);
			break;
		default:
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		try {
			// On any exception c stays null and null is returned.
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			c = qb.query(db, projection, selection, finalSelectionArgs, finalGrouping, finalHaving, finalSortOrder);
			// Registers the cursor for later notifyChange calls on this URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}


	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		String finalWhere = null;
		int match = URI_MATCHER.match(uri);
		// As in delete, an unknown URI or a non-numeric row id throws inside this try, so update
		// prints it and returns 0.
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			switch (match) {
			case SERVERMSGS:
				count = db.update(FieldMessage.TABLE_NAME, values,
						where, whereArgs);
				break;
			case SERVERMSGS_ID:
				// Puts "id = N" before the caller's where, as delete does; whereArgs still bind
				// only the placeholders in where.
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldMessage.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.update(FieldMessage.TABLE_NAME, values,
						finalWhere, whereArgs);
				break;
			case FRIENDINFO:
				count = db.update(FieldFrdInfo.TABLE_NAME, values,
						where, whereArgs);
				break;
			case FRIENDINFO_ID:
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldFrdInfo.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.update(FieldFrdInfo.TABLE_NAME, values,
						finalWhere, whereArgs);
				break;
			case FRIENDS:
				count = db.update(FieldFriends.TABLE_NAME, values,
						where, whereArgs);
				break;
			case FRIENDS_ID:
				finalWhere = DatabaseUtilsCompat.concatenateWhere(FieldFriends.FIELD_ID + " = "
						+ ContentUris.parseId(uri), where);
				count = db.update(FieldFriends.TABLE_NAME, values,
						finalWhere, whereArgs);
				break;
			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
			}
			// Runs even when no rows changed.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
