/*
 * Exposes a local SQLite database through a ContentProvider by mapping each content URI path to an
 * integer code in a static UriMatcher, then mapping that code to one table or to a hand-built SQL
 * statement. onCreate makes the DBHelper, which creates the tables the first time the database is
 * opened. Every query, insert, update and delete call gets the writable database from that helper,
 * matches the URI and runs the statement for that code. Several raw-SQL query branches join
 * accounting_item to accounting_category on acid and keep only rows whose uid equals
 * UserInfoManager.getUserId(). The single-table branches pass the caller's projection, selection
 * and sort order straight through. Writes that change at least one row call notifyChange, so
 * cursors registered with setNotificationUri learn of the change.
 */
package com.tw.drarolio.sugi.api;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.Arrays;
import java.util.HashSet;

public class HalaMoneyContentProvider extends ContentProvider {
	/**
	 * Every path in the static block is registered under this authority, so only URIs that carry
	 * it can match a code.
	 */
	private static final String AUTHORITY = "com.tw.drarolio.sugi.api";
	/**
	 * Has no path of its own and so matches no code. A path segment from the static block must be
	 * appended to reach a table.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * Codes returned by mUriMatcher.match. Each is bound to exactly one path below and picks a
	 * switch branch in query, insert, update and delete. Not every method handles every code:
	 * accounting_user and accounting_monster are handled only by insert.
	 */
	private static final int URI_TYPE_ACCOUNTING_ITEM = 1;
	private static final int URI_TYPE_ACCOUNTING_ITEM_DETAIL = 2;
	private static final int URI_TYPE_GET_TEST = 3;
	private static final int URI_TYPE_ACCOUNTING_CATEGORY = 4;
	private static final int URI_TYPE_ACCOUNTING_ITEM2 = 5;
	private static final int URI_TYPE_ACCOUNTING_ITEM_DETAIL2 = 6;
	private static final int URI_TYPE_GET_SEARCH_ACCOUNTING_ITEM = 7;
	private static final int URI_TYPE_GET_CATEGORY_STATISTICS = 8;
	private static final int URI_TYPE_GET_SUBCATEGORY_STATISTICS = 9;
	private static final int URI_TYPE_ACCOUNTING_USER = 10;
	private static final int URI_TYPE_ACCOUNTING_MONSTER = 11;
	private static final int URI_TYPE_ACCOUNTING_DETAIL_IMAGE = 12;
	private static final int URI_TYPE_ACCOUNTING_LOG = 13;
	private static final int URI_TYPE_ACCOUNTING_PRESS_LOG = 14;
	/**
	 * A URI that matches nothing returns UriMatcher.NO_MATCH, which lands in each method's default
	 * branch.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// Each pattern is a single exact segment with no wildcard. A URI with an id appended, such
		// as the one insert returns, therefore matches no code.
		mUriMatcher.addURI(AUTHORITY, "accounting_item", URI_TYPE_ACCOUNTING_ITEM);
		mUriMatcher.addURI(AUTHORITY, "accounting_item_detail", URI_TYPE_ACCOUNTING_ITEM_DETAIL);
		mUriMatcher.addURI(AUTHORITY, "gettest", URI_TYPE_GET_TEST);
		mUriMatcher.addURI(AUTHORITY, "accounting_category", URI_TYPE_ACCOUNTING_CATEGORY);
		mUriMatcher.addURI(AUTHORITY, "accounting_item2", URI_TYPE_ACCOUNTING_ITEM2);
		mUriMatcher.addURI(AUTHORITY, "accounting_item_detail2", URI_TYPE_ACCOUNTING_ITEM_DETAIL2);
		mUriMatcher.addURI(AUTHORITY, "get_search_accounting_item", URI_TYPE_GET_SEARCH_ACCOUNTING_ITEM);
		mUriMatcher.addURI(AUTHORITY, "get_category_statistics", URI_TYPE_GET_CATEGORY_STATISTICS);
		mUriMatcher.addURI(AUTHORITY, "get_subcategory_statistics", URI_TYPE_GET_SUBCATEGORY_STATISTICS);
		mUriMatcher.addURI(AUTHORITY, "accounting_user", URI_TYPE_ACCOUNTING_USER);
		mUriMatcher.addURI(AUTHORITY, "accounting_monster", URI_TYPE_ACCOUNTING_MONSTER);
		mUriMatcher.addURI(AUTHORITY, "get_accounting_detail_image", URI_TYPE_ACCOUNTING_DETAIL_IMAGE);
		mUriMatcher.addURI(AUTHORITY, "accounting_log", URI_TYPE_ACCOUNTING_LOG);
		mUriMatcher.addURI(AUTHORITY, "accounting_press_log", URI_TYPE_ACCOUNTING_PRESS_LOG);
	}
	
	// Clears the item tables and resets the autoincrement counters.
	private void clearAccountingItems() {
		// Emptying all of sqlite_sequence affects every AUTOINCREMENT table, not just the two
		// cleared here. A table that was emptied restarts at _id 1, while a table that still has
		// rows continues from its largest existing rowid plus one. For example,
		// accounting_category with rows up to _id 20 gives the next row 21.
		mHelper.getWritableDatabase().execSQL("DELETE FROM sqlite_sequence");
		mHelper.getWritableDatabase().execSQL("DELETE FROM accounting_item");
		mHelper.getWritableDatabase().execSQL("DELETE FROM accounting_item_detail");
	}
	
	/**
	 * Stays null until onCreate runs. The framework calls onCreate before any query or write
	 * reaches the provider.
	 */
	DBHelper mHelper = null;
	@Override
	public boolean onCreate() {
		// The SQLiteOpenHelper constructor does not open the file. Table creation in
		// DBHelper.onCreate waits for the first getWritableDatabase call.
		mHelper = new DBHelper(getContext());
		return true;
	}

	/**
	 * Owns the database file and its schema at DATABASE_VERSION. It also offers helpers that write
	 * through SQLiteDatabase directly, without the URI layer or change notification.
	 */
	public class DBHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "haramoney.db";
		/**
		 * When this number is higher than the version stored in an existing file, opening the
		 * database calls onUpgrade instead of onCreate.
		 */
		private static final int DATABASE_VERSION = 1;
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// amount is TEXT, yet the statistics queries SUM it. SQLite reads numeric-looking text
			// as a number, so "12.5" adds 12.5, while text that is not numeric adds 0.
			db.execSQL("CREATE TABLE accounting_item (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "paydate TEXT, acid INTEGER, amount TEXT, ticket_no TEXT, context TEXT, gps TEXT, uid TEXT, isticket INTEGER, buyer_invoice int, sell_invoice int, is_netcheck BOOLEAN, is_exp BOOLEAN, monster_id int, raw BLOB, createtime INTEGER, modifytime INTEGER); ");
			// Each detail row points to its parent item through aid (accounting_item._id) and to
			// its own category through category_id (accounting_category._id), as the joins in
			// query show.
			db.execSQL("CREATE TABLE accounting_item_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "title TEXT, amount TEXT, count TEXT, uid TEXT, createtime INTEGER, modifytime INTEGER, aid INTEGER, category_id INTEGER); ");
			// parentid refers to another row of this same table. The statistics queries use that
			// link to roll a category up into its parent, and the item-list query tests flagtype
			// against 1 and 2.
			db.execSQL("CREATE TABLE accounting_category (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "title TEXT, describtion TEXT, pic TEXT, publish TEXT, uid TEXT, flagtype INTEGER, parentid INTEGER, sort INTEGER ); ");
			// From here on each CREATE uses IF NOT EXISTS, unlike the three tables above. clean()
			// relies on this when it runs onCreate again without dropping these tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS accounting_monster (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "title TEXT, pic_type1 TEXT, createtime INTEGER); ");
			db.execSQL("CREATE TABLE IF NOT EXISTS accounting_user (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "account TEXT, pwd TEXT, email TEXT, phone INTEGER, theme INTEGER, monster INTEGER, level INTEGER, experience INTEGER); ");
			db.execSQL("CREATE TABLE IF NOT EXISTS halamoney_table (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "table_name TEXT, version TEXT); ");
			db.execSQL("CREATE TABLE IF NOT EXISTS accounting_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "u_id INTEGER, login_type INTEGER, log_type INTEGER, content TEXT, status INTEGER, createtime INTEGER, modifytime INTEGER); ");
			db.execSQL("CREATE TABLE IF NOT EXISTS accounting_press_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "type INTEGER, u_id INTEGER, monster INTEGER, devices_id TEXT, button_id TEXT, content TEXT, click_times INTEGER, createtime INTEGER); ");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(newVersion <= oldVersion)
				return;
		    boolean success = false;
		    db.beginTransaction();
			if(success) 
				db.setTransactionSuccessful();
			db.endTransaction();
		}

		/**
		 * Drops exactly the three tables that onCreate creates without IF NOT EXISTS, then runs
		 * onCreate again. Without the drops the first CREATE TABLE would fail on the existing
		 * table. The other tables keep their rows.
		 */
		public void clean() {
			getWritableDatabase().execSQL("DROP TABLE IF EXISTS accounting_item");
			getWritableDatabase().execSQL("DROP TABLE IF EXISTS accounting_item_detail");
			getWritableDatabase().execSQL("DROP TABLE IF EXISTS accounting_category");
			onCreate(getWritableDatabase());			
		}
		/**
		 * Returns the new rowid, or -1 if SQLiteDatabase.insert fails. uid is not set, so the row
		 * has NULL uid and the query branches that filter on the user id do not return it. No
		 * notifyChange is sent.
		 */
		public long insert_account_item(long dateselect, String mcategory, String amount, String context, String ticket, long createtime, long modifytime) {
			ContentValues cv = new ContentValues(); 
			cv.put("paydate", dateselect);   
			// mcategory is a String going into the INTEGER acid column. SQLite's column affinity
			// stores "7" as the integer 7, so the join acid = accounting_category._id still
			// matches.
			cv.put("acid", mcategory);   
			cv.put("amount", amount);
			cv.put("context", context);
			cv.put("ticket_no", ticket);
			cv.put("createtime", createtime);
			cv.put("modifytime", modifytime); 
			long row = getWritableDatabase().insert("accounting_item", "", cv); 
			return row;			
		}
		public void delete_account_item(long dateselect, String mcategory, String amount, String context, String ticket, long createtime, long modifytime) {
			ContentValues cv = new ContentValues(); 
			cv.put("modifytime", modifytime); 
		}
	}
	@Override
	public String getType(Uri uri) {
		int type = mUriMatcher.match(uri); 
		switch (type) {
		default:
			break;
		}
		
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Branches that build a cursor move it to its first row before returning, so a caller can read
	 * the first row at once; a loop that begins with moveToNext starts at the second row. A URI
	 * with no matching code throws IllegalArgumentException.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Cursor out = null;
		String itemtablename = "accounting_item";
		String detailtablename = "accounting_item_detail";
		String categorytablename = "accounting_category";
		String s_SQLCmd = ""; 
		
		// Reads use the writable handle too. The helper caches one open connection, so repeated
		// calls reuse it.
		SQLiteDatabase mDB = mHelper.getWritableDatabase();

		int type = mUriMatcher.match(uri);
		switch (type) {
		case URI_TYPE_ACCOUNTING_ITEM:
			// Returns one row per item of the current user, joined to its category. childnum
			// counts the detail rows whose aid equals the item _id. f_title depends on the
			// category: if flagtype is 1 and isticket is 0, it is the parent category's title; if
			// flagtype is 1 and isticket is 1, it is the title of the first category with flagtype
			// 2; otherwise it is 0. Example: item acid 7, category 7 with flagtype 1 and parentid
			// 3, isticket 0 gives f_title = title of category 3.
			s_SQLCmd = "SELECT "+itemtablename+"._id, " 
					+ itemtablename+".paydate, " 
					+ itemtablename+".context, " 
					+ itemtablename+".amount, " 
					+ categorytablename+".title, "  
					+ categorytablename+".pic, "  
					+"( SELECT COUNT() FROM "+detailtablename+" WHERE "+itemtablename+"._id="+detailtablename+".aid) AS childnum"
					+", CASE "+categorytablename+".flagtype"
							+" WHEN 1 THEN ("
								+" CASE "+itemtablename+".isticket"
								+" WHEN 0 THEN ( SELECT parent.title FROM "+categorytablename+" parent WHERE "+categorytablename+".parentid=parent._id)"
								+" WHEN 1 THEN ( SELECT title FROM "+categorytablename+" WHERE flagtype =2 )"
								+"ELSE 0 END"
							+")"
					+" ELSE 0 END AS f_title" 
					+ " " + " FROM "+itemtablename+" ,"+categorytablename												
					+ " WHERE "+itemtablename+".acid="+categorytablename+"._id AND "+itemtablename+".uid = '"+UserInfoManager.getUserId()+"' ";
			// The selection is wrapped in parentheses, so an OR inside it cannot get round the uid
			// filter. The statement has no placeholders of its own, so selectionArgs bind only to
			// the placeholders in selection.
			if (selection != null) 
				s_SQLCmd += " AND (" + selection + ")";
			// sortOrder plays no part here. Rows always come newest paydate first.
			s_SQLCmd += " ORDER BY " + itemtablename+ ".paydate DESC";
			out = mDB.rawQuery(s_SQLCmd, selectionArgs);
			out.moveToFirst(); 
			break;
		case URI_TYPE_GET_TEST:
			clearAccountingItems();
			break;
		// Single-table access to accounting_item. projection, selection and sortOrder go to
		// SQLiteQueryBuilder as given, with no uid filter and no column check.
		case URI_TYPE_ACCOUNTING_ITEM2:
			queryBuilder.setTables(itemtablename);
			out = queryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			out.moveToFirst();  
			// Cursor registration covers descendants, so the id-suffixed URI that insert notifies
			// also reaches cursors registered on this path.
			out.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case URI_TYPE_ACCOUNTING_ITEM_DETAIL:
			s_SQLCmd = "SELECT _id, title, amount, aid, count, ("+
					" SELECT a1.title FROM "+categorytablename+" a1, "+categorytablename+" a2 "+ 
					" WHERE "+detailtablename+".category_id= a2._id AND a2.parentid=a1._id)"+
					" AS f_title  FROM "
					+detailtablename+ " WHERE aid = ?";
			// selection is bound as the aid value itself, not used as a WHERE clause, and
			// selectionArgs is not used. For example, selection "5" returns the detail rows of
			// item 5, each with f_title set to the title of the parent of the detail's category.
			out = mDB.rawQuery(s_SQLCmd, new String[] { selection });
			out.moveToFirst(); 
			break;
		case URI_TYPE_ACCOUNTING_ITEM_DETAIL2:
			// Rejects any projection naming a column outside PROJECTION_ALL before the query is
			// built. A null projection passes and selects every column.
			checkColumns(projection, Snippet.accounting_item_detail.PROJECTION_ALL);
			queryBuilder.setTables(detailtablename);
			out = queryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			out.moveToFirst();  
			out.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case URI_TYPE_ACCOUNTING_CATEGORY:
			checkColumns(projection, Snippet.accounting_category.PROJECTION_ALL);
			queryBuilder.setTables(categorytablename);
			out = queryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			out.moveToFirst();  
			out.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case URI_TYPE_GET_SEARCH_ACCOUNTING_ITEM:
			s_SQLCmd = "SELECT "+itemtablename+"._id, " 
					+ itemtablename+".paydate, " 
					+ itemtablename+".context, " 
					+ itemtablename+".amount, " 
					+ categorytablename+".title, "  
					+ categorytablename+".pic, "  
					+ categorytablename+".title " 
					+ " FROM "+itemtablename+" ,"+categorytablename												
					+ " WHERE "+itemtablename+".acid="+categorytablename+"._id";					
			// The number of selectionArgs picks the filter, and the args must follow placeholder
			// order. null gives only the current user's items, newest first. A length up to 2 is
			// read as {pattern, uid}, for example {"%lunch%", uid}. Length 3 is {start, end, uid}.
			// Four or more is {start, end, pattern, uid}. LIKE matches only what the pattern
			// spells out, so wildcards must be included in it. selection is not used in this
			// branch.
			if (selectionArgs == null) {
				s_SQLCmd += " AND "+itemtablename+".uid = ? ORDER BY " + itemtablename+ ".paydate DESC";
				out = mDB.rawQuery(s_SQLCmd, new String[] { UserInfoManager.getUserId() });
				out.moveToFirst();
			}
			else if(selectionArgs.length <= 2) 
			{
				s_SQLCmd +=  " AND "+itemtablename+".context like ? "
							+" AND "+itemtablename+".uid = ? "
							+" ORDER BY " + itemtablename+ ".paydate ASC";
				out = mDB.rawQuery(s_SQLCmd, selectionArgs);
				out.moveToFirst();
			}
			else if(selectionArgs.length <= 3) 
			{
				s_SQLCmd += " AND "+itemtablename+".paydate>= ? " 
							+" AND "+itemtablename+".paydate<= ? "
							+" AND "+itemtablename+".uid = ? "
							+" ORDER BY " + itemtablename+ ".paydate ASC";
				out = mDB.rawQuery(s_SQLCmd, selectionArgs);
				out.moveToFirst();
			}
			else {
				s_SQLCmd += " AND "+itemtablename+".paydate>=? "
							+" AND "+itemtablename+".paydate<=? "
							+" AND "+itemtablename+".context like ? "
							+" AND "+itemtablename+".uid = ? "
							+" ORDER BY " + itemtablename+ ".paydate ASC";
				out = mDB.rawQuery(s_SQLCmd, selectionArgs);
				out.moveToFirst();
			}
			break;
		case URI_TYPE_GET_CATEGORY_STATISTICS:
			// Adds two sums per parent category and puts them together in the outer query, grouped
			// by f_title and sorted by the parent's id. Example: parent 2 has items with amount
			// 100 and detail rows of 3 × 20, giving sum_amount 160 for that title.
			s_SQLCmd = "SELECT sum(sum_amount) AS sum_amount,f_title,f_id from ";
			s_SQLCmd += " (SELECT DISTINCT "
					+" SUM(amount) AS sum_amount, "
					+" (SELECT parent.title FROM "+categorytablename+" parent WHERE "+categorytablename+".parentid=parent._id)"
					+" AS f_title"
					+" , (SELECT parent._id FROM "+categorytablename+" parent WHERE "+categorytablename+".parentid=parent._id)"
					+" AS f_id "
					+" FROM "+itemtablename+" ,"+categorytablename
					+" WHERE "+itemtablename+".acid="+categorytablename+"._id AND "+itemtablename+".uid = '"+UserInfoManager.getUserId()+"' ";
			// Only items with isticket 0 count their own amount. The second half of the union
			// counts detail rows of any item, whatever its isticket.
			s_SQLCmd += " AND " + itemtablename+".isticket=0 ";
			if (selection != null)
				s_SQLCmd += " AND (" + selection + ")";
			s_SQLCmd += " GROUP BY f_title";
			s_SQLCmd += " union all"
					+" SELECT DISTINCT"
					+" SUM("+detailtablename+".amount*count) AS sum_count,"
					+" (SELECT parent.title FROM "+categorytablename+" parent WHERE "+categorytablename+".parentid=parent._id) AS f_title"
					+" , (SELECT parent._id FROM "+categorytablename+" parent WHERE "+categorytablename+".parentid=parent._id) AS f_id "
					+" FROM "+detailtablename+" , "+categorytablename+" , "+itemtablename
					+" WHERE "+detailtablename+".category_id="+categorytablename+"._id AND "+detailtablename+".aid="+itemtablename+"._id"
					+" AND "+itemtablename+".uid = '"+UserInfoManager.getUserId()+"' ";
			if (selection != null)
				s_SQLCmd += " AND (" + selection + ")";
			s_SQLCmd += " GROUP BY f_title)t";
			s_SQLCmd += " GROUP BY f_title ORDER BY f_id ASC";
			// selection is appended once in each half, so its placeholders appear twice and the
			// args must be doubled to match.
			out = mDB.rawQuery(s_SQLCmd, twice(selectionArgs));
			out.moveToFirst();	
			break;
		case URI_TYPE_GET_SUBCATEGORY_STATISTICS:
			// Same two-part shape as the category statistics, but each part groups by the
			// category's own _id. The outer GROUP BY title then merges categories that share a
			// title. For example, two categories both titled "Taxi", with 40 and 60, come out as
			// one row of 100.
			s_SQLCmd = "SELECT title,sum(sum_amount) AS sum_amount from(" 
					
					+"SELECT DISTINCT title, SUM(amount) AS sum_amount " 
					+" FROM "+itemtablename+" ,"+categorytablename
					+" WHERE "+itemtablename+".acid="+categorytablename+"._id AND "+itemtablename+".uid = '"+UserInfoManager.getUserId()+"' "
					+" AND isticket = 0 ";
					if (selection != null)
						s_SQLCmd += " AND (" + selection + ")";
					s_SQLCmd += " GROUP BY accounting_category._id"
			+" union all "
					+" SELECT DISTINCT "+categorytablename+".title , SUM("+detailtablename+".amount*count) AS sum_count " 
					+" FROM "+detailtablename+","+categorytablename+","+itemtablename
					+" WHERE "+detailtablename+".category_id="+categorytablename+"._id AND "+detailtablename+".aid="+itemtablename+"._id"
					+" AND "+itemtablename+".uid = '"+UserInfoManager.getUserId()+"' ";
					if (selection != null)
						s_SQLCmd += " AND (" + selection + ")";
					s_SQLCmd += " GROUP BY accounting_category._id )t";
					s_SQLCmd += " GROUP BY title";

			out = mDB.rawQuery(s_SQLCmd, twice(selectionArgs));
			out.moveToFirst();	
			break;
		case URI_TYPE_ACCOUNTING_DETAIL_IMAGE:
			// LEFT JOIN keeps detail rows that have no matching category, and their pic comes back
			// NULL. Here selection follows WHERE directly, and no uid filter is applied.
			s_SQLCmd = "SELECT "+detailtablename+"._id , "+
							detailtablename+".title , "+
							detailtablename+".count , "+
							detailtablename+".amount , "+
							categorytablename+".pic "+
						"FROM "+detailtablename+" "+
						"LEFT JOIN "+categorytablename+" "+
						"ON "+detailtablename+".category_id="+categorytablename+"._id"; 
			if (selection != null)
				s_SQLCmd += " WHERE " + selection;
			s_SQLCmd += " ORDER BY "+detailtablename+"._id ASC";
			out = mDB.rawQuery(s_SQLCmd, selectionArgs);
			out.moveToFirst(); 
		break;
		case URI_TYPE_ACCOUNTING_LOG:
			// Plain single-table access, in the same way as the accounting_item2 branch.
			queryBuilder.setTables("accounting_log");
			out = queryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			out.moveToFirst();  
			out.setNotificationUri(getContext().getContentResolver(), uri);
		break;
		case URI_TYPE_ACCOUNTING_PRESS_LOG:
			queryBuilder.setTables("accounting_press_log");
			out = queryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			out.moveToFirst();  
			out.setNotificationUri(getContext().getContentResolver(), uri);
		break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri); 		
		}
		return out;
	}

	// The statistics queries hold the selection twice, once on each side of their union.
	private static String[] twice(String[] args) {
		// Passing null keeps rawQuery from binding any arguments, which matches a null selection.
		if (args == null)
			return null;
		// copyOf doubles the length and pads with nulls, then arraycopy fills the second half. For
		// example, {"a","b"} becomes {"a","b","a","b"}, and an empty array stays empty.
		String[] out = Arrays.copyOf(args, args.length * 2);
		System.arraycopy(args, 0, out, args.length, args.length);
		return out;
	}

	/**
	 * The comparison uses sets, so order and duplicates don't matter. Names must match exactly and
	 * case-sensitively, so "TITLE" fails where "title" is allowed.
	 */
	private void checkColumns(String[] projection, String[] allColumns) {
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(
					Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(
					Arrays.asList(allColumns));
			// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException(
						"Unknown columns in projection");
			}
		}
	}
	
	/**
	 * Only the codes listed here accept inserts. accounting_item (code 1) and the other paths fall
	 * to default and return null without writing.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row;
		SQLiteDatabase mDB = mHelper.getWritableDatabase(); 
		
		int type = mUriMatcher.match(uri);
		switch (type) {
		case URI_TYPE_ACCOUNTING_ITEM2:	
			// SQLiteDatabase.insert returns -1 on failure. AUTOINCREMENT ids start at 1, so any
			// successful insert gives a positive row and the check below separates the two cases.
			row = mDB.insert("accounting_item", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}
			// On failure this branch falls through to return null. Unlike the accounting_press_log
			// branch, it throws nothing.
			break;
		case URI_TYPE_ACCOUNTING_ITEM_DETAIL2:	
			row = mDB.insert("accounting_item_detail", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}
			break;
		case URI_TYPE_ACCOUNTING_CATEGORY:	
			row = mDB.insert("accounting_category", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}
			break;
		case URI_TYPE_ACCOUNTING_USER:
			row = mDB.insert("accounting_user", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}
			break;
		case URI_TYPE_ACCOUNTING_MONSTER:
			row = mDB.insert("accounting_monster", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}	
			break;
		case URI_TYPE_ACCOUNTING_LOG:
			row = mDB.insert("accounting_log", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}	
			break;
		case URI_TYPE_ACCOUNTING_PRESS_LOG:
			row = mDB.insert("accounting_press_log", null, values); 
			if(row > 0) {
				uri = ContentUris.appendId(uri.buildUpon(), row).build(); 
				getContext().getContentResolver().notifyChange(uri, null);  
				return uri; 
			}						
			else
				throw new SQLException("Failed to insert row into" + uri);
		default:
			break;
		} 
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long rows;
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		
		int type = mUriMatcher.match(uri);
		switch (type) {
		case URI_TYPE_ACCOUNTING_ITEM2:	
			rows = mDB.update("accounting_item", values, selection, selectionArgs);
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}
			break;
		case URI_TYPE_ACCOUNTING_CATEGORY:	
			rows = mDB.update("accounting_category", values, selection, selectionArgs); 
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}						
			break;
		case URI_TYPE_ACCOUNTING_ITEM_DETAIL2:	
			rows = mDB.update("accounting_item_detail", values, selection, selectionArgs); 
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}						
			break;
		default:
			break;
		} 
		return 0;
	}
	
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long rows;
		SQLiteDatabase mDB = mHelper.getWritableDatabase(); 
		
		int type = mUriMatcher.match(uri);
		switch (type) {
		case URI_TYPE_ACCOUNTING_ITEM2:	
			rows = mDB.delete("accounting_item", selection, selectionArgs); 
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}	
			break;
		case URI_TYPE_ACCOUNTING_ITEM_DETAIL2:	
			rows = mDB.delete("accounting_item_detail", selection, selectionArgs); 
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}	
			break;	
		case URI_TYPE_ACCOUNTING_PRESS_LOG:
			rows = mDB.delete("accounting_press_log", selection, selectionArgs); 
			if(rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);  
				return (int)rows; 
			}						
			break;
		default:
			break;
		}
		return 0;
	}

	
}
