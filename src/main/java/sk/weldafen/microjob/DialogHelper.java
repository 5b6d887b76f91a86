/*
 * Builds from/to range pickers for price and distance. Each picker is a CodeListDialogFromTo with
 * two parallel lists of CodeListItem whose code id is the numeric value itself and whose name is
 * that value with a unit. The steps are 10 to 100 by tens and then 100 to 1000 by hundreds, and
 * prices go on to 10000 by thousands. The picker's title resource is set and its selection list
 * starts empty.
 */
package sk.weldafen.microjob;

import android.app.Activity;

import java.util.ArrayList;

import sk.welvilor.common.codelist.CodeListDialogFromTo;
import sk.welvilor.common.codelist.CodeListItem;

public class DialogHelper {
	public static CodeListDialogFromTo getDialogPriceFromTo(Activity modelActivity) {
		// The steps are not even, so a selected code id is the actual value and not an index.
		int[] prices = new int[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000 };
		ArrayList<CodeListItem> fromItems = new ArrayList<CodeListItem>();
		ArrayList<CodeListItem> toItems = new ArrayList<CodeListItem>();
		for (int price : prices) {
			CodeListItem itemf = new CodeListItem();
			itemf.setCodeId(price);
			
			// Only the largest value in the "from" list gets the code_list_dialog_mot_then text in
			// front of it. For example, 10000 becomes that text followed by "10000 €", while 50
			// stays "50 €". The same value in the "to" list stays plain.
			if(price == 10000) {
				itemf.setName(String.format("%s %d %s", modelActivity.getString(R.string.code_list_dialog_mot_then),
						price, "\u20ac"));
			}
			else{
				itemf.setName(String.format("%d %s", price, "\u20ac"));
			}		
			
			fromItems.add(itemf);
			CodeListItem itemt = new CodeListItem();
			itemt.setCodeId(price);
			itemt.setName(String.format("%d %s", price, "\u20ac"));
			toItems.add(itemt);
		}	
		CodeListDialogFromTo dialog = new CodeListDialogFromTo();
		dialog.TitleResId = R.string.dialog_title_price;
		dialog.ItemsFrom = fromItems;
		dialog.ItemsTo = toItems;
		// An empty list means nothing is preselected when the dialog opens.
		dialog.SelectedIds = new ArrayList<Integer>();
		return dialog;
	}
	
	public static CodeListDialogFromTo getDialogDistanceFromTo(Activity modelActivity) {
		int[] distances = new int[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};
		ArrayList<CodeListItem> fromItems = new ArrayList<CodeListItem>();
		ArrayList<CodeListItem> toItems = new ArrayList<CodeListItem>();
		for (int distance : distances) {
			CodeListItem itemf = new CodeListItem();
			itemf.setCodeId(distance);
			
			// The same rule as for price: 1000 in the "from" list gets the
			// code_list_dialog_mot_then prefix and the unit "km".
			if(distance == 1000){
				itemf.setName(String.format("%s %d %s", modelActivity.getString(R.string.code_list_dialog_mot_then), distance,
						"km"));
				}
			else{
				itemf.setName(String.format("%d %s", distance, "km"));
			}			
			
			fromItems.add(itemf);
			CodeListItem itemt = new CodeListItem();
			itemt.setCodeId(distance);
			itemt.setName(String.format("%d %s", distance, "km"));
			toItems.add(itemt);
		}	
		CodeListDialogFromTo dialog = new CodeListDialogFromTo();
		dialog.ItemsFrom = fromItems;
		dialog.ItemsTo = toItems;
		dialog.TitleResId = R.string.dialog_title_distance;
		dialog.SelectedIds = new ArrayList<Integer>();
		return dialog;
	}
}
