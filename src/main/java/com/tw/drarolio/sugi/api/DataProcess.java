/*
 * Wraps the app's content provider tables for accounting items, item details, categories and press
 * logs in static methods that insert, query, update, sum and reorder rows. Many of them stamp rows
 * with ids from UserInfoManager and times from DateUtils. Insert helpers read the new row id from
 * the last segment of the URI the resolver returns. Most of them map a non-positive id to -2,
 * while duplicate checks report -1, or -2 in insertAccountingIfNew. Cursor-returning helpers hand
 * an open cursor to the caller, and several give null in place of an empty one; single-value
 * helpers close their cursor and fall back to -1. Some write paths also push data to a server
 * through NetDataProcess, and manual-entry paths add the length of the entry's context text to the
 * user's experience.
 */
package com.tw.drarolio.sugi.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.DateUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers over the com.tw.drarolio.sugi.api content provider. Item queries are usually limited
 * to the current user's uid from UserInfoManager.
 */
public class DataProcess {
	
	/**
	 * Records a press with empty content; the two-argument overload does all the work.
	 */
	public static void InsertPressLogs( String Button_id ) {
		InsertPressLogs(Button_id,"");
	}
	
	/**
	 * Builds one press-log row for the current user and device, with createtime from
	 * DateUtils.get_unixtime(), click_times fixed at 1 and type 0. It logs the row under PRESS_TAG
	 * and inserts it into accounting_press_log. The returned URI is not read, so callers get no id
	 * or failure signal.
	 */
	public static void InsertPressLogs( String Button_id , String content ) {
		ContentValues cv = new ContentValues();
		cv.put("u_id", UserInfoManager.getUserId() );
		cv.put("devices_id", UserInfoManager.getRegisterId() );
		cv.put("button_id", Button_id );
		cv.put("createtime", DateUtils.get_unixtime() );
		cv.put("click_times", 1 );
		cv.put("type", 0 );
		cv.put("content", content );
		
		Log.d("PRESS_TAG", String.valueOf(cv));
		Application.getInstance().getContentResolver().insert( Uri.parse ( "content://com.tw.drarolio.sugi.api/accounting_press_log" ), cv );
	}

	/**
	 * Writes nothing locally; the context and account_id go straight to
	 * NetDataProcess.insertTicketAccountDataToServer.
	 */
	public static void InsertTicketLogs(Context ct, int account_id ){
		NetDataProcess.insertTicketAccountDataToServer(ct,account_id);
	}

	/**
	 * Returns true when accounting_item2 already holds any row with this ticket_no for the current
	 * uid, so the same invoice number under another user does not count.
	 */
	public static boolean checkTicketIsExist(Context ct ,String invoiceNumber ){
		String[] projection = Snippet.accounting_item.PROJECTION_ALL;
		String mSelectionClause = "ticket_no = ? AND uid = ? ";
        String[] mSelectionArgs = {invoiceNumber, UserInfoManager.getUserId() };

		Cursor c = Application.getInstance().getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
		boolean mflag = false;
		if ( c != null && c.getCount() > 0)  {
			mflag = true;
			c.close();
		} else {
			c.close();
		}
        return(mflag);
	}
	
	/**
	 * Stamps cv with acid 10, isticket 1, creation and modification times, the manual-input
	 * context string, uid and monster_id. It then inserts only if no row for this ticket_no and
	 * uid exists. The result is -1 for a duplicate, -2 when the parsed id is not positive, else
	 * the new _id.
	 */
	public static int InsertTicket(Context ct , ContentValues cv) {
		String[] projection = Snippet.accounting_item.PROJECTION_ALL;
		String mSelectionClause = "ticket_no = ? AND uid = ? ";
        String[] mSelectionArgs = { cv.getAsString("ticket_no") , UserInfoManager.getUserId() };
        
        // These puts change the caller's ContentValues and run before the duplicate check, so even
        // a -1 result leaves cv carrying the stamped fields.
        cv.put( "acid" , "10" );
        cv.put( "createtime", DateUtils.get_unixtime() );
        cv.put( "modifytime", DateUtils.get_unixtime() );
        cv.put( "isticket", "1" );
        cv.put( "context", ct.getString(R.string.manual_input_ticket_context) );
        cv.put( "uid" , UserInfoManager.getUserId() );
        cv.put( "monster_id" , UserInfoManager.getMonsterId() );
        
        int id = 0 ;
        Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
        if ( c.getCount() > 0)  {
        	id = -1;
        	c.close();
        } else {
        	c.close();
        	// The insert URI ends in the new row id; for a path such as /accounting_item2/42 the
        	// substring after the last '/' is 42. A non-numeric last segment makes
        	// Integer.parseInt throw NumberFormatException.
        	Uri new_uri = ct.getContentResolver().insert( Uri.parse ( "content://com.tw.drarolio.sugi.api/accounting_item2" ), cv );
        	String path  = new_uri.getPath();
    		String idStr = path.substring(path.lastIndexOf('/') + 1 );
    		id = Integer.parseInt(idStr);
            if ( id <= 0 ) {
                id = -2 ;
            }
        }
        return id;
	}
	
	/**
	 * Adds one detail row under the parent item whose _id is cv's aid, copying the parent's
	 * createtime and modifytime and the current uid into cv. category_id defaults to 10 when the
	 * caller left it out. Returns the new detail _id, or -2 when it is not positive.
	 */
	public static int InsertTicket_Detail( Context ct , ContentValues cv ) {
		String[] projection = Snippet.accounting_item.PROJECTION_ALL;
		String mSelectionClause = "_id = ? ";
        if ( cv.getAsString("category_id") == null ) {
        	cv.put( "category_id" , "10" );
        }
        Log.d("Check_TAG", String.valueOf(cv) );
        String[] mSelectionArgs = { cv.getAsString("aid") };
        // The parent lookup has to run before the insert because the two timestamps copied into cv
        // come from this cursor. The cursor is closed only after the new id has been parsed.
        Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
        cv.put( "createtime", c.getString(c.getColumnIndex("createtime")) );
        cv.put( "modifytime", c.getString(c.getColumnIndex("modifytime")) );
		cv.put( "uid" , UserInfoManager.getUserId());

        Uri new_uri = ct.getContentResolver().insert( Uri.parse ( "content://com.tw.drarolio.sugi.api/accounting_item_detail2" ), cv );
        String path  = new_uri.getPath();
		String idStr = path.substring(path.lastIndexOf('/') + 1 );
		
        int id = Integer.parseInt(idStr);
        c.close();
        if ( id <= 0 ) {
            id = -2 ;
        }
        return id;
	}
	
	/**
	 * detailId matches the detail row's own _id, not its parent's aid.
	 */
	public static void UpdateTicket_Detail( Context ct ,ContentValues values, String detailId ) {
		String mSelectionClause = "_id = ?";
        String[] mSelectionArgs = { detailId };
		
		// The count of updated rows is discarded, so a detailId that matches no row returns
		// silently with nothing changed.
		ct.getContentResolver().update(	Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item_detail2"), 
										values,
										mSelectionClause, 
										mSelectionArgs);
	}

	
	/**
	 * Returns every accounting_item row whose paydate falls inside the given month, or null in
	 * place of an empty cursor; the caller closes a non-null cursor. month follows Calendar.MONTH
	 * numbering, so 0 is January and 11 is December. Unlike getMonthAccountingSum, no uid
	 * condition is applied.
	 */
	public static Cursor getMonthAccountingList( Context ct , int month , int year ){
		Cursor cu = null;
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// All three fields are set before any value is read back, so Calendar resolves them
		// together. A current day such as the 31st therefore cannot spill into the next month when
		// a shorter month is chosen.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		DateUtils.convertstarttime(cal);
		long l_starttime = cal.getTimeInMillis();
		// getActualMaximum uses the month now held by cal; with month 1 it gives 28, or 29 in a
		// leap year. The end bound thus starts from the month's last day before
		// DateUtils.convertendtime adjusts it.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		DateUtils.convertendtime(cal);
		long l_endtime = cal.getTimeInMillis();
		
		// Both bounds are inclusive here, as in the statistics queries below.
		cu = ct.getContentResolver().query(	Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item"), null, 
																"paydate >= " + String.valueOf( l_starttime ) + 
																" AND paydate <= " + String.valueOf( l_endtime )
																, null, null );
		// The cursor is closed before being replaced by null because a caller that receives null
		// never sees it.
		if ( cu.getCount() <= 0 ) { 
			cu.close();
			cu = null;
		} 
		return cu;
	}
	
	/**
	 * Sums amount over the month's inclusive paydate range for the current uid, using the same
	 * bound computation as getMonthAccountingList. The sum comes from column 0 of the single
	 * aggregate projection, and -1 is returned only when the query yields no rows.
	 */
	public static double getMonthAccountingSum( Context ct , int month , int year ){
		double mflag = -1;
		String[] projection = { "sum(amount)"};
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		DateUtils.convertstarttime(cal);
		long l_starttime = cal.getTimeInMillis();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		DateUtils.convertendtime(cal);
		long l_endtime = cal.getTimeInMillis();
		
		String mSelectionClause = "paydate >= ? AND paydate <= ? AND uid = ? " ;
        String[] mSelectionArgs = { String.valueOf( l_starttime ) , String.valueOf( l_endtime ) , UserInfoManager.getUserId() };
		
		Cursor cu = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
		if ( cu.getCount() > 0)  {
			mflag = cu.getDouble(0);
			cu.close();
		} else {
			cu.close();
		}
		return mflag;
	}

	/**
	 * Expands the two dates through DateUtils.convertstarttime and convertendtime, then queries
	 * the get_search_accounting_item path with a null selection, so the provider decides how the
	 * positional arguments are matched. A key equal to "%" drops the key argument, giving three
	 * arguments instead of four. key must not be null, since equals is called on it. The cursor is
	 * returned even when empty, and the caller must close it.
	 */
	public static Cursor getSearchAccounting( Context ct ,long l_strdate , long l_enddate , String key ){
		Cursor cu ;
		long l_start_date = DateUtils.convertstarttime(l_strdate);
		long l_end_date = DateUtils.convertendtime(l_enddate);

		if ( key.equals("%") ) {
			String[] mSelectionArgs =  { String.valueOf( l_start_date ) , String.valueOf( l_end_date ) , UserInfoManager.getUserId() };
			cu = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/get_search_accounting_item"), null, null , mSelectionArgs, null);
		} else {
			String[] mSelectionArgs = { String.valueOf( l_start_date ) , String.valueOf( l_end_date ) , key , UserInfoManager.getUserId() } ;
			cu = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/get_search_accounting_item"), null, null , mSelectionArgs, null);
		}
		return cu;
	}

	/**
	 * Passes no selection arguments; the provider's handling of this path alone decides the rows.
	 */
	public static Cursor getSearchAccounting( Context ct ){
		Cursor cu = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/get_search_accounting_item"), null, null , null, null);
			return cu;
	}

	/**
	 * Two positional arguments, the key followed by the uid, with no date bounds.
	 */
	public static Cursor getSearchAccounting( Context ct ,String key  ){
		String[] mSelectionArgs =  { key , UserInfoManager.getUserId() };
		Cursor cu = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/get_search_accounting_item"), null, null , mSelectionArgs, null);
		return cu;
	}
	
	/**
	 * The dates are used exactly as given, without convertstarttime or convertendtime, and both
	 * bounds are inclusive. key goes to a LIKE match on context, so the caller supplies any
	 * wildcards; for example, "%tea%" matches the text anywhere. -1 means the query returned no
	 * rows.
	 */
	public static double getSearchAccountingSum( Context ct , long l_startdate , long l_enddate ,String key  ){
		double mflag = -1;
		String[] projection = { "sum(amount)"};
		String mSelectionClause = "paydate >= ? AND paydate <= ? AND "+
								  "context like ? AND uid = ?";
		String[] mSelectionArgs = { String.valueOf( l_startdate ) , String.valueOf( l_enddate ) , key , UserInfoManager.getUserId() };
		
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
		if ( c.getCount() > 0)  {
			mflag = c.getDouble(0);
			c.close();
		} else {
			c.close();
		}
		
		return mflag;
	}

	/**
	 * Same inclusive paydate sum for the current uid, with no text filter.
	 */
	public static double getSearchAccountingSum( Context ct , long l_startdate , long l_enddate   ){
		double mflag = -1;
		String[] projection = { "sum(amount)"};
		String mSelectionClause = "paydate >= ? AND paydate <= ? AND uid = ?" ;
		String[] mSelectionArgs = { String.valueOf( l_startdate ) , String.valueOf( l_enddate ) , UserInfoManager.getUserId() };

		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
		if ( c.getCount() > 0)  {
			mflag = c.getDouble(0);
			c.close();
		} else {
			c.close();
		}

		return mflag;
	}

	/**
	 * Sums every amount for the current uid whose context matches key under LIKE, across all
	 * dates.
	 */
	public static double getSearchAccountingSum( Context ct , String key  ){
		double mflag = -1;
		String[] projection = { "sum(amount)"};
		String mSelectionClause =
				"context like ? AND uid = ?" ;
		String[] mSelectionArgs = { key , UserInfoManager.getUserId() };


		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
		if ( c.getCount() > 0)  {
			mflag = c.getDouble(0);
			c.close();
		} else {
			c.close();
		}

		return mflag;
	}
	
	/**
	 * Inserts a record under acid 10, with paydate, createtime and modifytime from
	 * DateUtils.get_unixtime(), s_VoiceString in raw and s_Context in context. On a positive new
	 * id, the id is added to cv as _id and the row goes to the server. Otherwise -1 is returned
	 * and nothing is sent, unlike the -2 of the ticket helpers.
	 */
	public static int InsertVoiceAccounting( Context ct , int i_amount , String s_VoiceString , String s_Context , Boolean isExp ) {

		ContentValues cv = new ContentValues();
		cv.put( "acid" , "10" );
		cv.put( "paydate" , DateUtils.get_unixtime() );
		cv.put( "amount" , i_amount );
		cv.put( "context" , s_Context );
		cv.put( "isticket" , "0" );
		cv.put( "raw" , s_VoiceString );
		cv.put( "createtime" , DateUtils.get_unixtime() );
		cv.put( "modifytime" , DateUtils.get_unixtime() );
		cv.put( "uid" , UserInfoManager.getUserId() );
		cv.put( "is_exp", isExp);
        cv.put( "monster_id", UserInfoManager.getMonsterId() );
		
		Uri new_uri = ct.getContentResolver().insert( Uri.parse ( "content://com.tw.drarolio.sugi.api/accounting_item2" ), cv );
		String path  = new_uri.getPath();
		String idStr = path.substring(path.lastIndexOf('/') + 1 );
		
		int id = Integer.parseInt(idStr);
		// The server call needs the local _id, so it can only run after the insert has produced a
		// positive one.
		if ( id > 0 ) {
			cv.put("_id",id);
			NetDataProcess.insertVoiceAccountDataToServer(ct,cv);
		} else {
			id = -1;
		}
		return id;
	}

	/**
	 * Same as the five-argument overload except that acid comes from i_Category in place of the
	 * fixed 10.
	 */
	public static int InsertVoiceAccounting( Context ct , int i_amount , String s_VoiceString , String s_Context , int i_Category, Boolean isExp ) {
	    ContentValues cv = new ContentValues();
        cv.put( "acid" , i_Category );
        cv.put( "paydate" , DateUtils.get_unixtime() );
        cv.put( "amount" , i_amount );
        cv.put( "context" , s_Context );
        cv.put( "isticket" , "0" );
        cv.put( "raw" , s_VoiceString );
        cv.put( "createtime" , DateUtils.get_unixtime() );
        cv.put( "modifytime" , DateUtils.get_unixtime() );
        cv.put( "uid" , UserInfoManager.getUserId() );
        cv.put( "is_exp", isExp);
        cv.put( "monster_id", UserInfoManager.getMonsterId() );

        Uri new_uri = ct.getContentResolver().insert( Uri.parse ( "content://com.tw.drarolio.sugi.api/accounting_item2" ), cv );
        String path  = new_uri.getPath();
        String idStr = path.substring(path.lastIndexOf('/') + 1 );

        int id = Integer.parseInt(idStr);
        if ( id > 0 ) {
            cv.put("_id",id);
            NetDataProcess.insertVoiceAccountDataToServer(ct,cv);
        } else {
            id = -1;
        }
        return id;
    }
	
	/**
	 * Fetches one accounting_item2 row by _id, or null when no row matches; a non-null cursor
	 * stays open for the caller. No uid condition is applied here.
	 */
	public static Cursor getTicketAccounting( Context ct , int itemId ) {
		String[] projection = Snippet.accounting_item.PROJECTION_ALL;
		
		String mSelectionClause = "_id = ?";
        String[] mSelectionArgs = { String.valueOf( itemId ) };
		
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), projection, mSelectionClause , mSelectionArgs , null);
        if ( c.getCount() <= 0 ) { 
        	c = null;
        }
        return c;
	}

	/**
	 * Returns detail rows whose aid is itemId from the get_accounting_detail_image path, or null
	 * when there are none. itemId is an int, so it is appended into the selection directly.
	 */
	public static Cursor getTicketAccountingDetail( Context ct, int itemId ){
		String[] projection = Snippet.accounting_item_detail.PROJECTION_ALL;

		Cursor c =  ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/get_accounting_detail_image"), projection, "aid = " + String.valueOf(itemId) , null, null);

		if ( c.getCount() <= 0 ) {
			c =  null ;
		}

		return c;
	}

	/**
	 * Returns the _id of the category with flagtype 1 and parentid 9, or -1 when none exists. If
	 * several match, only the cursor's current row is read.
	 */
	public static int getUnknowCategory(Context ct) {
		String[] projection = {"_id"};
		String mSelectionClause = "flagtype = ? AND parentid = ? ";
		String[] mSelectionArgs = { "1" , "9" };

		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, mSelectionClause, mSelectionArgs , null);
		int mflag = -1;
		if ( c.getCount() > 0) {
			mflag = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return mflag;
	}
	
	/**
	 * Builds one JSON object per row of the get_category_statistics path for the month's inclusive
	 * paydate range and returns them as a JSONArray, or null when the query has no rows. No uid
	 * condition is added here. An exception inside the loop is printed and the partial array is
	 * still returned, with the cursor closed either way.
	 */
	public static JSONArray getCategoryStatistics( Context ct, int month , int year ) {
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		DateUtils.convertstarttime(cal);
		long l_starttime = cal.getTimeInMillis();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		DateUtils.convertendtime(cal);
		long l_endtime = cal.getTimeInMillis();
		Cursor cu = null; 
		cu = ct.getContentResolver().query(	Uri.parse ("content://com.tw.drarolio.sugi.api/get_category_statistics"), null, 
											"paydate >= " + String.valueOf( l_starttime ) + " AND " + 
											"paydate <= " + String.valueOf( l_endtime ),
											null, null );
		int nFieldCount = cu.getCount();
		
	    if ( nFieldCount == 0 ) {
	    	cu.close();
	    	return null;
	    }
		
	    JSONArray array = new JSONArray();
	    
	    // The first failing row stops the loop; rows read so far are returned
	    try {
		    // The cursor advances after each row is read while i counts up to getCount(), so the
		    // loop makes at most nFieldCount reads.
		    for (int i = 0; i < nFieldCount; i++, cu.moveToNext()) {
		        // Set object
		        JSONObject item = new JSONObject();
		        
				// JSON keys are the provider's column names. Column 1 is read as text, column 2 as an
				// integer and the sum in column 0 as a double.
				item.put(cu.getColumnName(1), cu.getString(1));
				item.put(cu.getColumnName(2), cu.getInt(2)); 
				item.put(cu.getColumnName(0), cu.getDouble(0));
				
		        array.put(item);
		    }
	    } catch( Exception e ) {
	        System.out.println("Error:"+e);
	    } finally {
	    	cu.close();
	    }
		return array;
	}
	
	/**
	 * Same month bounds and error handling as getCategoryStatistics, limited to rows whose
	 * parentid equals parent_id, with two values per row instead of three; null when there are no
	 * rows.
	 */
	public static JSONArray getSubCategoryStatistics( Context ct, int month , int year, int parent_id ) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		DateUtils.convertstarttime(cal);
		long l_starttime = cal.getTimeInMillis();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		DateUtils.convertendtime(cal);
		long l_endtime = cal.getTimeInMillis();
		Cursor cu = null; 
		
		cu = ct.getContentResolver().query(	Uri.parse ("content://com.tw.drarolio.sugi.api/get_subcategory_statistics"), null, 
				"paydate >= " + String.valueOf( l_starttime ) + " AND " + 
				"paydate <= " + String.valueOf( l_endtime ) + " AND parentid = " + parent_id,
				null, null );
		int nFieldCount = cu.getCount();
		
	    if ( nFieldCount == 0 ) {
	    	cu.close();
	    	return null;
	    }
		
	    JSONArray array = new JSONArray();
	    
	    // The first failing row stops the loop; rows read so far are returned
	    try {
		    for (int i = 0; i < nFieldCount; i++, cu.moveToNext()) {
		        // Set object
		        JSONObject jObj = new JSONObject();
		        // Column 0 is read as text and the sum in column 1 as a double, keyed by their column
		        // names.
		        jObj.put( cu.getColumnName(0), cu.getString(0) );
		        jObj.put( cu.getColumnName(1), cu.getDouble( 1) );
		        
		        array.put(jObj);
		    }
	    } catch( Exception e ) {
	        System.out.println("Error:"+e);
	    } finally {
	    	cu.close();
	    }
		return array;
	}
	
	/**
	 * Returns all categories ordered by sort ascending, or null when the table is empty; the
	 * caller closes a non-null cursor.
	 */
	public static Cursor getCategoryList( Context ct ) {
		String[] projection = Snippet.accounting_category.PROJECTION_ALL;
		
		String mSortOrder = "sort ASC";
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, null , null , mSortOrder );
		if ( c.getCount() <= 0 ) {
			c = null;
		}
		return c;
	}
	
	/**
	 * Only categories with flagtype 0, in sort order; null when there are none.
	 */
	public static Cursor getMainCategoryList( Context ct ) {
		String[] projection = Snippet.accounting_category.PROJECTION_ALL;
		
		String mSelectionClause = "flagtype = ?";
        String[] mSelectionArgs = { "0" };
		String mSortOrder = "sort ASC";
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, mSelectionClause , mSelectionArgs , mSortOrder );
		if ( c.getCount() <= 0 ) {
			c = null;
		}
		return c;
	}
	
	/**
	 * Categories whose parentid is parentId, in sort order; null when there are none.
	 */
	public static Cursor getSubCategoryList( Context ct , int parentId ) {
		String[] projection = Snippet.accounting_category.PROJECTION_ALL;
		
		String mSelectionClause = "parentid = ?";
        String[] mSelectionArgs = { String.valueOf( parentId ) };
		String mSortOrder = "sort ASC";
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, mSelectionClause , mSelectionArgs , mSortOrder );
		if ( c.getCount() <= 0 ) {
			c = null;
		}
		return c;
	}

	/**
	 * Moves category id_from to the sort position held by id_to and shifts every row in between by
	 * one. Both positions are read with getSort before any update, and equal ids change nothing.
	 * Returns -1 on every path.
	 */
	public static int doCategorySort(Context ct, int id_from, int id_to) {
		if ( id_from == id_to ) return -1;
		int sort_from = getSort(ct,id_from);
		int sort_to = getSort(ct,id_to);
		// Moving earlier, e.g. from 5 to 2: rows at 4, 3 and 2 become 5, 4 and 3, in that order,
		// then the row with sort 5 and _id id_from is set to 2. Walking downward keeps a row just
		// shifted from being matched and shifted again.
		if ( sort_from > sort_to ) {  //往前排
			for ( int i=sort_from; i > sort_to; i-- ){
				ContentValues cv = new ContentValues();
				cv.put( "sort", i );
				
				String Selection = "sort=? ";
				String[] SelectionArgs = { String.valueOf(i-1) };
				
				// Each update matches by sort value across the whole category table, not within
				// one parent, so the shift relies on each sort value belonging to a single
				// category.
				ct.getContentResolver().update(
						Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"), 
						cv, 
						Selection,
						SelectionArgs
						);
			}
			ContentValues cv = new ContentValues();
			cv.put( "sort", sort_to );
			
			// After the loop two rows share sort_from, the moving category and the one shifted
			// into its place, so the _id condition is what picks out the moving row.
			String Selection = "sort =? AND _id =? ";
			String[] SelectionArgs = { String.valueOf(sort_from), String.valueOf(id_from) };
			
			ct.getContentResolver().update(
					Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"), 
					cv, 
					Selection,
					SelectionArgs
					);
			
		} else if ( sort_from < sort_to ) {   //往後排
			// Moving later, e.g. from 2 to 5: rows at 3, 4 and 5 become 2, 3 and 4, walking upward
			// for the same reason. Then the row with sort 2 and _id id_from becomes 5.
			for ( int i=sort_from; i < sort_to; i++ ){
				ContentValues cv = new ContentValues();
				cv.put( "sort", i );
				
				String Selection = "sort=? ";
				String[] SelectionArgs = { String.valueOf(i+1) };
				
				ct.getContentResolver().update(
						Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"), 
						cv, 
						Selection,
						SelectionArgs
						);
			}
			ContentValues cv = new ContentValues();
			cv.put( "sort", sort_to );
			
			String Selection = "sort =? AND _id =? ";
			String[] SelectionArgs = { String.valueOf(sort_from), String.valueOf(id_from) };
			
			ct.getContentResolver().update(
					Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"), 
					cv, 
					Selection,
					SelectionArgs
					);
		}
		return -1;
	}
	
	/**
	 * Returns the sort value of the category with this _id, or -1 when it does not exist.
	 */
	public static int getSort( Context ct, int categoryId ) {
		String[] projection = { "sort" };
		
		String mSelectionClause = "_id = ? ";
        String[] mSelectionArgs = { String.valueOf( categoryId ) };
		
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, mSelectionClause , mSelectionArgs , null); 
		int mflag = -1;
		if ( c.getCount() > 0) {
			mflag = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return mflag;
	}

	/**
	 * Parses the id from the last path segment of an insert URI. A non-positive id becomes -2, and
	 * a non-numeric segment throws NumberFormatException.
	 */
	private static int getUriId( Uri uri ) {
		String path  = uri.getPath();
		String idStr = path.substring(path.lastIndexOf('/') + 1 );
		int id = Integer.parseInt(idStr);
		if ( id <= 0 ) {
			id = -2;
		}
		return id;
	}
	
	/**
	 * Inserts values into accounting_item2 exactly as given, with no duplicate check and no
	 * stamped fields; returns the new _id or -2.
	 */
	public static int insertTicketValues( Context ct , ContentValues values ) {
		Uri new_uri = ct.getContentResolver().insert( Uri.parse( "content://com.tw.drarolio.sugi.api/accounting_item2" ), values );
		String path  = new_uri.getPath();
		String idStr = path.substring(path.lastIndexOf('/') + 1 );
		int id = Integer.parseInt(idStr);
		if ( id <= 0 ) {
			id = -2;
		}
		return id;
	}

	/**
	 * Defaults category_id to 10 when absent, which changes the caller's ContentValues, then
	 * inserts the detail row and returns its _id or -2.
	 */
	public static int insertTicketDetailValues( Context ct , ContentValues values ) {
		if ( values.getAsString("category_id") == null ) {
			values.put( "category_id" , "10" );
		}
		
		Uri new_uri = ct.getContentResolver().insert( Uri.parse( "content://com.tw.drarolio.sugi.api/accounting_item_detail2" ), values );
		String path  = new_uri.getPath();
		String idStr = path.substring(path.lastIndexOf('/') + 1 );
		int id = Integer.parseInt(idStr);
		if ( id <= 0 ) {
			id = -2;
		}
		return id;
	}

	/**
	 * True when any accounting_item2 row has exactly this createtime, whatever its uid.
	 */
	private static boolean is_getting_Repeat(Context ct,String mCreatTimeString ){
		String Selection = "createtime=? ";
		String[] SelectionArgs = {mCreatTimeString} ;
		Cursor c = ct.getContentResolver().query(
				Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2") ,
				Snippet.accounting_item.PROJECTION_ALL,
				Selection,
				SelectionArgs,
				null);


		return (c.getCount() > 0) ? true : false;
	}

	/**
	 * The query has no selection, so this is true whenever the detail table holds any row at all.
	 */
	private static boolean is_getting_Repeat2(Context ct,String mCreatTimeString ){
		
		Cursor c = ct.getContentResolver().query(
										Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2") ,
										Snippet.accounting_item_detail.PROJECTION_ALL,
										null,
										null,
										null);
		
		
		return (c.getCount() > 0) ? true : false ;

	}

	/**
	 * Inserts cv only when no row shares its createtime. id stays 0 when the insert is skipped,
	 * and the final check maps that to -2, so a duplicate and a non-positive new id both give -2.
	 * A new row returns its positive _id.
	 */
	public static int insertAccountingIfNew( Context ct , ContentValues cv ) {
		int id = 0 ;
		if ( !is_getting_Repeat(ct, cv.getAsString("createtime") ) ) {
			Uri new_uri = ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv );
			String path  = new_uri.getPath();
			String idStr = path.substring(path.lastIndexOf('/') + 1 );
			id = Integer.parseInt(idStr);
		}
		if ( id <= 0 ) {
			id = -2;
		}

		return id;
	}
	
	/**
	 * Inserts a detail row and returns 1 whatever id the returned URI carries.
	 */
	public static int insertAccountingDetail( Context ct , ContentValues cv) {
		Uri new_uri = ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item_detail2"), cv );
		String path  = new_uri.getPath();
		path.substring(path.lastIndexOf('/') + 1 );

		return 1;
	}
	
	/**
	 * Returns the parentid of the category whose _id is childString, read as text from the
	 * cursor's current row; the cursor is closed before returning.
	 */
	public static String getAccountCategoryParent(Context ct , String childString){
		
		String Selection = "_id=? ";
		String[] SelectionArgs = { childString } ;
		
		Cursor c = ct.getContentResolver().query(
												Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category") ,
												Snippet.accounting_category.PROJECTION_ALL,
												Selection,
												SelectionArgs,
												null);
		
		String parent = c.getString(c.getColumnIndex("parentid"));
		c.close();
		return parent;
	}

	
	/**
	 * Sets cv's category to the parent of its acid, sends cv to the server, then inserts it
	 * locally, so the server call carries no local _id. A non-empty context adds its character
	 * count to the user's experience, e.g. "coffee" adds 6, and that length is returned. cv must
	 * hold a non-null context.
	 */
	public static int InsertAccountingInput( Context ct , ContentValues cv ) {
		
		String ParentCategory = getAccountCategoryParent(ct,cv.getAsString("acid"));
		cv.put("category", ParentCategory );
		NetDataProcess.insertManualInputAccountDataToServer(ct, cv);
		
		ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv );
		String mContextString = cv.getAsString("context");
		if ( mContextString.length() > 0 ) {
			int mUserExp = UserInfoManager.getUserExp();
			UserInfoManager.setUserExp( mUserExp + mContextString.length() );
		}
		return mContextString.length() ;
		
	}
	
	/**
	 * Updates the row with _id accouning_id from cv, re-reads it, and sends the full row to the
	 * server with the parent of its acid as category. Experience is granted only when the new
	 * context is non-empty and differs from the stored one. Replacing "tea" with "milk tea" adds 8
	 * and returns 8, while keeping "tea" returns 0.
	 */
	public static int UpdateAccountingInput( Context ct , ContentValues cv , int accouning_id ) {
		
		
		String Selection = "_id=? ";
		String[] SelectionArgs = { String.valueOf( accouning_id ) } ;
			
		Cursor c = ct.getContentResolver().query(
										Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2") ,
										Snippet.accounting_item.PROJECTION_ALL,
										Selection,
										SelectionArgs,
										null);
		// The old context has to be read before the update, since it is the baseline for deciding
		// whether the text changed.
		String mOldString = c.getString(c.getColumnIndex("context"));

		ct.getContentResolver().update(
									Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2") ,
									cv,
									Selection,
									SelectionArgs
									);


		// Re-querying after the update gives the merged row, so fields the caller did not put in
		// cv still reach the server with their stored values.
		c =	ct.getContentResolver().query(
									Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2") ,
									Snippet.accounting_item.PROJECTION_ALL,
									Selection,
									SelectionArgs,
									null);

		ContentValues mUpdateCV = new ContentValues();
		mUpdateCV.put("_id", c.getString(c.getColumnIndex("_id")) );
		mUpdateCV.put("paydate", c.getString(c.getColumnIndex("paydate")) );
		mUpdateCV.put("amount", c.getString(c.getColumnIndex("amount")) );
		mUpdateCV.put("ticket_no", c.getString(c.getColumnIndex("ticket_no")) );
		mUpdateCV.put("uid", c.getString(c.getColumnIndex("uid")) );
		mUpdateCV.put("isticket", c.getString(c.getColumnIndex("isticket")) );
		mUpdateCV.put("is_netcheck", c.getString(c.getColumnIndex("is_netcheck")) );
		mUpdateCV.put("createtime", c.getString(c.getColumnIndex("createtime")) );
		mUpdateCV.put("modifytime", c.getString(c.getColumnIndex("modifytime")) );
		mUpdateCV.put("context", c.getString(c.getColumnIndex("context")) );
		mUpdateCV.put("acid", c.getString(c.getColumnIndex("acid")) );
		String ParentCategory = getAccountCategoryParent(ct,c.getString(c.getColumnIndex("acid")));
		mUpdateCV.put("category", ParentCategory );


		
		NetDataProcess.updateManualInputAccountDataToServer(ct, mUpdateCV);
		// The new context is read from cv, not from the re-read row, so cv must contain a non-null
		// context.
		String mContextString = cv.getAsString("context");

		int flag = 0 ;

		if ( mContextString.length() > 0 ) {
			if ( !mContextString.equals(mOldString)   ) {
				int mUserExp = UserInfoManager.getUserExp();
				UserInfoManager.setUserExp( mUserExp + mContextString.length() );
				c.close();
				flag = mContextString.length();
			} else {
				c.close();
			}
		} else {
			c.close();
		}

		return flag;
	}

	/**
	 * Does nothing for ids of zero or below. Otherwise it deletes the item, then every detail row
	 * whose aid equals the same id, reusing one argument array for both deletes.
	 */
	public static void deleteAccountingItem(Context ct,long accounting_id){

		if ( accounting_id > 0) {

			//1.刪除一般的項目
			String Selection = "_id = ?";
			String[] SelectionArgs = { String.valueOf( accounting_id ) } ;
			ct.getContentResolver().delete(
					Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"),
					Selection,
					SelectionArgs
			);

			//2.如果有圖片的話，也一併殺了
			Selection = "aid = ?";
			ct.getContentResolver().delete(
					Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"),
					Selection,
					SelectionArgs
			);

		}

	}


	/**
	 * Inserts seven fixed sample expenses for the current user, first setting the user id to
	 * demo_user when it is empty. Each row gets a fixed paydate, amount, context and acid, an
	 * empty ticket_no, and createtime and modifytime from DateUtils.get_unixtime().
	 */
	public static void insertSampleItems( Context ct ) {
		if ( UserInfoManager.getUserId().equals("") ) {
			UserInfoManager.setUserId("demo_user");
		}
		
		ContentValues cv = new ContentValues();
		cv.put( "paydate", "1458043200000" );
		cv.put( "amount", "60" );
		cv.put( "context", "中午便當" );
		cv.put( "ticket_no", "" );
		cv.put( "createtime", DateUtils.get_unixtime() );
		cv.put( "modifytime", DateUtils.get_unixtime() );
		cv.put( "acid", "11" );
		cv.put( "isticket", "0" );
		cv.put( "uid", UserInfoManager.getUserId() );
		
		// The id from getUriId is put into cv only after the insert, so it is not part of the
		// stored row.
		cv.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv ) ) );
		
		ContentValues cv1 = new ContentValues();
		cv1.put( "paydate", "1458028800000" );
		cv1.put( "amount", "100" );
		cv1.put( "context", "上班 加油" );
		cv1.put( "ticket_no", "" );
		cv1.put( "createtime", DateUtils.get_unixtime() );
		cv1.put( "modifytime", DateUtils.get_unixtime() );
		cv1.put( "acid", "35" );
		cv1.put( "isticket", "0" );
		cv1.put( "uid", UserInfoManager.getUserId() );
		
		cv1.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv1 ) ) );
		
		ContentValues cv2 = new ContentValues();
		cv2.put( "paydate", "1458043200000" );
		cv2.put( "amount", "130" );
		cv2.put( "context", "雜費" );
		cv2.put( "ticket_no", "" );
		cv2.put( "createtime", DateUtils.get_unixtime() );
		cv2.put( "modifytime", DateUtils.get_unixtime() );
		cv2.put( "acid", "29" );
		cv2.put( "isticket", "0" );
		cv2.put( "uid", UserInfoManager.getUserId() );
		
		cv2.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv2 ) ) );
		

		
		ContentValues cv3 = new ContentValues();
		cv3.put( "paydate", "1458216000000" );
		cv3.put( "amount", "130" );
		cv3.put( "context", "雜費" );
		cv3.put( "ticket_no", "" );
		cv3.put( "createtime", DateUtils.get_unixtime() );
		cv3.put( "modifytime", DateUtils.get_unixtime() );
		cv3.put( "acid", "29" );
		cv3.put( "isticket", "0" );
		cv3.put( "uid", UserInfoManager.getUserId() );
		
		cv3.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv3 ) ) );
		
		
		ContentValues cv4 = new ContentValues();
		cv4.put( "paydate", "1458475200000" );
		cv4.put( "amount", "130" );
		cv4.put( "context", "雜費" );
		cv4.put( "ticket_no", "" );
		cv4.put( "createtime", DateUtils.get_unixtime() );
		cv4.put( "modifytime", DateUtils.get_unixtime() );
		cv4.put( "acid", "29" );
		cv4.put( "isticket", "0" );
		cv4.put( "uid", UserInfoManager.getUserId() );
		
		cv4.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv4 ) ) );

		
		ContentValues cv5 = new ContentValues();
		cv5.put( "paydate", "1457629200000" );
		cv5.put( "amount", "599" );
		cv5.put( "context", "化妝品" );
		cv5.put( "ticket_no", "" );
		cv5.put( "createtime", DateUtils.get_unixtime() );
		cv5.put( "modifytime", DateUtils.get_unixtime() );
		cv5.put( "acid", "18" );
		cv5.put( "isticket", "0" );
		cv5.put( "uid", UserInfoManager.getUserId() );
		
		cv5.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv5 ) ) );
		
		
		ContentValues cv6 = new ContentValues();
		cv6.put( "paydate", "1457197200000" );
		cv6.put( "amount", "599" );
		cv6.put( "context", "化妝品" );
		cv6.put( "ticket_no", "" );
		cv6.put( "createtime", DateUtils.get_unixtime() );
		cv6.put( "modifytime", DateUtils.get_unixtime() );
		cv6.put( "acid", "18" );
		cv6.put( "isticket", "0" );
		cv6.put( "uid", UserInfoManager.getUserId() );
		
		cv6.put( "_id" , getUriId( ct.getContentResolver().insert( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_item2"), cv6 ) ) );
	}

	/**
	 * Calls NetDataProcess.getCategoryData only when the category table is empty; any existing row
	 * skips the download. The cursor is closed on both paths.
	 */
	public static void initSQLDatabase(Context ct ) {
		
		String[] projection = Snippet.accounting_category.PROJECTION_ALL;
	
		Cursor c = ct.getContentResolver().query( Uri.parse ("content://com.tw.drarolio.sugi.api/accounting_category"), projection, null , null , null ); 
		
		if ( c.getCount() < 1 ) {
			//如果有東西的話，就不會去抓取SQL資料了.
			NetDataProcess.getCategoryData(ct);
		}
		c.close();
		
	}
	
}
