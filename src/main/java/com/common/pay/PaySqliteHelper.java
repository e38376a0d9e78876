/*
 * Keeps one row per order number in a single SQLite table and turns rows to and from PayData.
 * insertOrder writes a whole row, replacing any row with the same order number. updateStatus
 * changes the status and, when a token is given, the purchase columns. All queries go through one
 * helper that filters by column and returns matches newest first. A single shared instance is
 * built from the application context.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local order table: every order made on this device and how far it got.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pay_orders.db";
    private static final String TABLE = "pay_order";
    /**
     * Volatile with double-checked locking in getInstance, so every thread gets the same fully
     * built helper.
     */
    private static volatile PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        // Schema version 1 with an empty onUpgrade: the table made in onCreate is the only layout.
        super(context, DB_NAME, null, 1);
    }

    public static PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySqliteHelper.class) {
                if (instance == null) {
                    // The application context is kept, not the caller's, so the shared helper does
                    // not hold the activity that first asked for it.
                    instance = new PaySqliteHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_no TEXT PRIMARY KEY, order_sign TEXT, product_id TEXT,"
                + " product_type INTEGER, price REAL, status INTEGER, purchase_token TEXT, plat_order_no TEXT,"
                + " create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertOrder(PayData order) {
        ContentValues values = new ContentValues();
        values.put("order_no", order.orderNo);
        values.put("order_sign", order.orderSign);
        values.put("product_id", order.productId);
        values.put("product_type", order.productType);
        values.put("price", order.price);
        values.put("status", order.status);
        values.put("purchase_token", order.purchaseToken);
        values.put("plat_order_no", order.platOrderNo);
        values.put("create_time", order.createTime);
        // With CONFLICT_REPLACE, inserting an order number already present replaces the whole row,
        // so its status and purchase columns start again from the given PayData.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Moves an order to a new status, with the purchase that paid it when there is one. */
    public void updateStatus(String orderNo, int status, String purchaseToken, String platOrderNo) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A null token leaves both purchase columns unchanged; marking a PAID order DONE therefore
        // keeps its token, and later token lookups still find it.
        if (purchaseToken != null) {
            values.put("purchase_token", purchaseToken);
            values.put("plat_order_no", platOrderNo);
        }
        getWritableDatabase().update(TABLE, values, "order_no = ?", new String[]{orderNo});
    }

    public List<PayData> queryOrdersByOrderNum(String orderNo) {
        return query("order_no = ?", orderNo);
    }

    public List<PayData> queryOrdersByToken(String purchaseToken) {
        return query("purchase_token = ?", purchaseToken);
    }

    public List<PayData> queryOrdersByStatus(int status) {
        // The status is bound as text; SQLite converts it for the INTEGER column, so "1" matches
        // status 1.
        return query("status = ?", String.valueOf(status));
    }

    /** Orders of the product still waiting for their purchase, newest first. */
    public List<PayData> queryOpenOrders(String productId) {
        // Only CREATED rows count, so an order already PAID, DONE or FAILED is never matched to a
        // new purchase.
        return query("product_id = ? AND status = ?", productId, String.valueOf(PayData.STATUS_CREATED));
    }

    private List<PayData> query(String selection, String... args) {
        List<PayData> orders = new ArrayList<>();
        // Try-with-resources closes the cursor even when getColumnIndexOrThrow throws. Rows made
        // at 1000 and 2000 ms come back with 2000 first.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "create_time DESC")) {
            while (c.moveToNext()) {
                PayData order = new PayData();
                order.orderNo = c.getString(c.getColumnIndexOrThrow("order_no"));
                order.orderSign = c.getString(c.getColumnIndexOrThrow("order_sign"));
                order.productId = c.getString(c.getColumnIndexOrThrow("product_id"));
                order.productType = c.getInt(c.getColumnIndexOrThrow("product_type"));
                order.price = c.getFloat(c.getColumnIndexOrThrow("price"));
                order.status = c.getInt(c.getColumnIndexOrThrow("status"));
                // A column stored as null, such as the token of an order not yet paid, reads back
                // as null.
                order.purchaseToken = c.getString(c.getColumnIndexOrThrow("purchase_token"));
                order.platOrderNo = c.getString(c.getColumnIndexOrThrow("plat_order_no"));
                order.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                orders.add(order);
            }
        }
        // An empty list, not null, when nothing matches.
        return orders;
    }
}
