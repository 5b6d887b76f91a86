/*
 * Wraps one SQLite table of code list rows. getCreateSql gives its schema, insertCodeList adds a
 * row, and the two readers build CodeListItem objects from a language-filtered query. The database
 * is used as given and is never opened or closed here.
 */
package sk.welvilor.common.codelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * One code list stored in its own table. A row matches a language when its language equals it
 * or is "-" (language-neutral lists such as countries and cities).
 */
public class CodeLisItemStorage {

	private String tableName;
	private SQLiteDatabase db;

	public CodeLisItemStorage(String tableName, SQLiteDatabase db) {
		this.tableName = tableName;
		this.db = db;
	}

	public String getCreateSql() {
		return "create table " + tableName + "(codeId Integer NOT NULL, code String, name String,"
				+ " language String, position Integer, refId Integer);";
	}

	public long insertCodeList(CodeListItem item) {
		ContentValues values = new ContentValues();
		values.put("codeId", item.getCodeId());
		values.put("code", item.getCode());
		values.put("name", item.getName());
		values.put("language", item.getLanguage());
		values.put("position", item.getPosition());
		values.put("refId", item.getCodeRefId());
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(tableName, null, values);
	}

	/** The row codeId in the language, or null when there is none. */
	public CodeListItem getCodeListByCodeId(int codeId, String language) {
		ArrayList<CodeListItem> items = getCodeList(language, "codeId=?", String.valueOf(codeId));
		// With several matches, the one with the lowest position is returned.
		return items.isEmpty() ? null : items.get(0);
	}

	/** Rows in the language, ordered by position; where (optional) is ANDed with its args. */
	public ArrayList<CodeListItem> getCodeList(String language, String where, String... args) {
		String selection = "(language=? OR language='-')";
		if (where != null && where.length() > 0)
			selection += " AND (" + where + ")";
		// The language always binds the first placeholder and the given args bind the ones after
		// it. For example, language en, where codeId=? and args 5 give the selection (language=?
		// OR language='-') AND (codeId=?) with the args en, 5.
		String[] selectionArgs = new String[args.length + 1];
		selectionArgs[0] = language;
		System.arraycopy(args, 0, selectionArgs, 1, args.length);

		ArrayList<CodeListItem> items = new ArrayList<CodeListItem>();
		Cursor c = db.query(tableName, new String[] { "codeId", "code", "name", "language", "position", "refId" },
				selection, selectionArgs, null, null, "position");
		try {
			while (c.moveToNext()) {
				CodeListItem item = new CodeListItem();
				item.setCodeId(c.getInt(0));
				item.setCode(c.getString(1));
				item.setName(c.getString(2));
				item.setLanguage(c.getString(3));
				item.setPosition(c.getInt(4));
				item.setCodeRefId(c.getInt(5));
				items.add(item);
			}
		} finally {
			// Closed in finally, so an exception while reading still releases the cursor.
			c.close();
		}
		return items;
	}
}
