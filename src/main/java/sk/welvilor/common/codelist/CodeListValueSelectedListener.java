/*
 * A callback that receives the code of a code list and the items picked from it.
 */
package sk.welvilor.common.codelist;

import java.util.ArrayList;

public interface CodeListValueSelectedListener {
	void onValueSelected(String codeListCode, ArrayList<CodeListItem> selectedItems);
}
