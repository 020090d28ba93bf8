// Stand-in for the Vungle SDK's SQL database (com.vungle.warren.persistence.SqlDatabase): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.persistence;

import android.content.Context;

public class SqlDatabase {
    private final Context context;
    private final SqlDatabaseHelper helper;

    public SqlDatabase(Context context, SqlDatabaseHelper helper) {
        this.context = context;
        this.helper = helper;
    }
}
