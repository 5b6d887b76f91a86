/*
 * A contract for creating a code list's storage in an SQLite database and migrating it between
 * schema versions.
 */
package sk.welvilor.common.codelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface ICodeList {
	void create(Context context, SQLiteDatabase db);

	void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
}
