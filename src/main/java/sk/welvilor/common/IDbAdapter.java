/*
 * Open, close and open-state query for an SQLite database, behind one adapter.
 */
package sk.welvilor.common;

import android.database.sqlite.SQLiteDatabase;

public interface IDbAdapter {
	SQLiteDatabase open();

	void close();

	boolean isOpen();
}
