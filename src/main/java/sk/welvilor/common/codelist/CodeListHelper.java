/*
 * Turns the rows of a named code list into a CodeListDialog, or into a single name, always through
 * load. load reads the rows via CodeLisItemStorage with an optional SQL condition and its bound
 * arguments. Every path leaves the adapter open or closed as it found it, so a caller may pass an
 * open adapter and go on using it.
 */
package sk.welvilor.common.codelist;

import java.util.ArrayList;

import sk.welvilor.common.IDbAdapter;

/**
 * Builds code list dialogs (not shown) from the stored code lists. The database is opened when
 * needed and closed again only if it was closed before.
 */
public class CodeListHelper {

	public static CodeListDialog createCodeListDialog(String code, IDbAdapter db, String language) {
		return createCodeListDialog(code, load(code, db, language, null));
	}

	/** Only the rows whose ref id (parent) is refId when filterByRefId is set. */
	public static CodeListDialog createCodeListDialog(String code, IDbAdapter db, String language, int refId,
			boolean filterByRefId) {
		// With the flag off, refId is ignored and every row in the language is returned.
		if (!filterByRefId)
			return createCodeListDialog(code, db, language);
		return createCodeListDialog(code, load(code, db, language, "refId=?", String.valueOf(refId)));
	}

	/** where is an SQL condition ANDed to the language rule, e.g. "codeId>0". */
	public static CodeListDialog createCodeListDialog(String code, IDbAdapter db, String language, String where) {
		return createCodeListDialog(code, load(code, db, language, where));
	}

	public static CodeListDialog createCodeListDialog(String code, ArrayList<CodeListItem> items) {
		CodeListDialog dialog = new CodeListDialog();
		dialog.CodeListCode = code;
		dialog.Items = items;
		return dialog;
	}

	/** The name of row codeId, or "" when there is none. */
	public static String getName(String code, IDbAdapter db, int codeId, String language) {
		// codeId is passed as a bound argument, not spliced into the condition; when several rows
		// match, the first row's name is returned.
		ArrayList<CodeListItem> items = load(code, db, language, "codeId=?", String.valueOf(codeId));
		return items.isEmpty() ? "" : items.get(0).getName();
	}

	private static ArrayList<CodeListItem> load(String code, IDbAdapter db, String language, String where,
			String... args) {
		// Read before open() so that the finally block closes only a connection this call opened;
		// a closed adapter is closed again afterwards, while an open one stays open.
		boolean wasOpen = db.isOpen();
		try {
			return new CodeLisItemStorage(code, db.open()).getCodeList(language, where, args);
		} finally {
			if (!wasOpen)
				db.close();
		}
	}
}
