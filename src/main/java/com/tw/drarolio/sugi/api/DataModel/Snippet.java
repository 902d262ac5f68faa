/*
 * Holds the SQLite table and column names used by the data layer as string constants, with one
 * nested interface per table. Each nested interface extends BaseColumns, so _ID (the "_id" key
 * column) is inherited rather than declared. Where a PROJECTION_ALL array exists, it fixes the
 * column order of a full-row query, so cursor indexes follow that array and not the declaration
 * order. The same constant name can map to different columns in different tables, so each table's
 * own interface has to be used.
 */
package com.tw.drarolio.sugi.api.DataModel;

import android.provider.BaseColumns;

/**
 * DataBase Table
 *
 */
public interface Snippet extends BaseColumns {

    /**
     * Table accounting_category
     */
    interface accounting_category extends BaseColumns{
        /**
         * TABLE_NAME holds the table's name, and the constants after it hold column names in that
         * table.
         */
        public static final String TABLE_NAME = "accounting_category";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "describtion";
        public static final String PIC = "pic";
        public static final String PUBLISH = "publish";
        public static final String UID = "uid";
        public static final String FLAGTYPE = "flagtype";
        public static final String PARENT_ID = "parentid";
        public static final String SORT = "sort";
        /**
         * PARENT_TABLE is declared but is not in PROJECTION_ALL, so a query through that array
         * does not return it.
         */
        public static final String PARENT_TABLE = "parent";


        /**
         * Nine columns with _ID first, so cursor index 0 is the row id, index 5 is UID and index 8
         * is SORT.
         */
        public static final String[] PROJECTION_ALL = {_ID, TITLE, DESCRIPTION,PIC, PUBLISH,UID,FLAGTYPE,PARENT_ID, SORT};

    }

    /**
     * Table accounting_item
     */
    interface accounting_item extends BaseColumns {
        public static final String TABLE_NAME = "accounting_item";
        public static final String PAYDATE = "paydate";
        public static final String AMOUNT = "amount";
        public static final String TICKET_NO = "ticket_no";
        public static final String CONTEXT = "context";
        public static final String GPS = "gps";
        public static final String USER_ID = "uid";
        public static final String CREATETIME = "createtime";
        public static final String MODEIFYTIME = "modifytime";
        public static final String AC_ID = "acid";
        public static final String IS_TICKET = "isticket";
        public static final String BUYER_INVOICE = "buyer_invoice";
        public static final String SELLER_INVOICE = "sell_invoice";
        public static final String IS_NETCHECK = "is_netcheck";
        public static final String RAW = "raw";
        public static final String IS_EXP = "is_exp";
        public static final String MONSTER_ID = "monster_id";


        /**
         * Seventeen columns in declaration order with _ID first, so AC_ID is cursor index 9 and
         * MONSTER_ID is index 16.
         */
        public static final String[] PROJECTION_ALL = { _ID, PAYDATE, AMOUNT, TICKET_NO, CONTEXT, GPS,  USER_ID,  CREATETIME,MODEIFYTIME, AC_ID, IS_TICKET, BUYER_INVOICE, SELLER_INVOICE,IS_NETCHECK , RAW, IS_EXP, MONSTER_ID};
    }

    /**
     * Table accounting_item_detail
     */
    interface accounting_item_detail extends BaseColumns {

        public static final String TABLE_NAME = "accounting_item_detail";
        public static final String TITLE = "title";
        public static final String AMOUNT = "amount";
        public static final String COUNT = "count";
        public static final String UID = "uid";
        public static final String CREATETIME = "createtime";
        public static final String MODEIFYTIME = "modifytime";
        public static final String AID = "aid";
        /**
         * This has the same constant name as accounting_item.AC_ID but a different column,
         * "category_id" instead of "acid".
         */
        public static final String AC_ID = "category_id";

        /**
         * Nine columns with _ID first, ending with AID at index 7 and AC_ID at index 8.
         */
        public static final String[] PROJECTION_ALL = { _ID, TITLE, AMOUNT,COUNT, UID,CREATETIME,MODEIFYTIME, AID, AC_ID};
    }

    /**
     * Table halamoney_table
     */
    interface halamoney_table extends BaseColumns {
        /**
         * Unlike the other interfaces, the table's own name is TABLE_VERSION_NAME, and TABLE_NAME
         * here is a column, "table_name", stored next to VERSION.
         */
        public static final String TABLE_VERSION_NAME = "halamoney_table";
        public static final String TABLE_NAME = "table_name";
        public static final String VERSION = "version";

    }
    /**
     * Table accounting_monster
     */
    interface accounting_monster extends BaseColumns{
        /**
         * This table, like accounting_user and accounting_log, has no PROJECTION_ALL, so there is
         * no shared full-row column order for it.
         */
        public static final String TABLE_NAME = "accounting_monster";
        public static final String TITLE = "title";
        public static final String CREATETIME = "createtime";
        public static final String PIC_TYPE1 = "pic_type1";

    }

    /**
     * Table accounting_user
     */
    interface accounting_user extends BaseColumns{
        public static final String TABLE_NAME = "accounting_user";
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "pwd";
        public static final String THEME = "theme";
        public static final String LEVEL = "level";
        public static final String MONSTER = "monster";
        public static final String EXPERIENCE = "experience";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";

    }

    /**
     * Table accounting_log
     */
    interface accounting_log extends BaseColumns{
        public static final String TABLE_NAME = "accounting_log";
        public static final String LOG_TYPE = "log_type";
        public static final String LOGIN_TYPE = "login_type";
        public static final String STATUS = "status";
        public static final String  CONTENT= "content";
        public static final String CREATETIME = "createtime";
        public static final String MODEIFYTIME = "modifytime";
        /**
         * The user key column is "u_id" in this table and in accounting_press_log, but "uid" in
         * the category, item and detail tables.
         */
        public static final String UID="u_id";

    }
    /**
     * Table accounting_press_log
     */
    interface accounting_press_log extends BaseColumns{
        public static final String TABLE_NAME = "accounting_press_log";
        public static final String TYPE = "type";
        /**
         * MONSTER_ID here is the column "monster", not "monster_id" as in accounting_item.
         */
        public static final String MONSTER_ID = "monster";
        public static final String USER_ID = "u_id";
        public static final String DEVICE_ID = "devices_id";
        public static final String BUTTON_ID = "button_id";
        public static final String TIMES = "click_times";
        public static final String CONTENT= "content";
        public static final String CREATETIME = "createtime";


        /**
         * TIMES comes last in this array although it is declared before CONTENT, so cursor index 6
         * is CONTENT, index 7 is CREATETIME and index 8 is the click count.
         */
        public static final String[] PROJECTION_ALL = { _ID, TYPE,USER_ID, MONSTER_ID,
                DEVICE_ID,BUTTON_ID,CONTENT,CREATETIME,TIMES};
    }

}
