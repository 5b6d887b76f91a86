/*
 * Holds one code-list row: plain getters and setters over its id, code, name, language, display
 * position and the id of its parent row. A public selection flag sits beside them and is read by
 * the adapter to colour the row.
 */
package sk.welvilor.common.codelist;

/**
 * One row of a code list. IsChecked is the selection state shown by CodeListItemAdapter.
 */
public class CodeListItem {
	/**
	 * Public and mutable so that a dialog can toggle it in place; it starts false.
	 */
	public boolean IsChecked;

	private int codeId;
	private String code;
	private String name;
	private String language;
	private int position;
	private int codeRefId;

	public int getCodeId() {
		return codeId;
	}

	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCodeRefId() {
		return codeRefId;
	}

	public void setCodeRefId(int codeRefId) {
		this.codeRefId = codeRefId;
	}
}
