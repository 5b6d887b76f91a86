/*
 * Shows a range picker with a "from" list and a "to" list, each item marked by its IsChecked flag.
 * Tap handlers keep at most one item checked per list. When the new choice would put the from code
 * id above the to code id, they move the other list's check. OK reports the checked pair to the
 * listener set by SetOnValueSelected, and "all" reports null. Both lists share their CodeListItem
 * objects with the adapters, so flags set by taps are what OK reads. A static helper turns a
 * from/to pair into display text.
 */
package sk.welvilor.common.codelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import sk.welvilor.common.R;

public class CodeListDialogFromTo {
	public String CodeListCode;
	/**
	 * Expected to hold exactly [fromId, toId]. Any other size skips the initial scrolling.
	 */
	public ArrayList<Integer> SelectedIds;
	public ArrayList<CodeListItem> ItemsFrom;
	public ArrayList<CodeListItem> ItemsTo;
	public boolean AddAllItems;
	public int AllResourceId;
	public int TitleResId;

	private CodeListItemAdapter adapterFrom;
	private ListView listViewFrom;

	private CodeListItemAdapter adapterTo;
	private ListView listViewTo;

	private CodeListValueSelectedListener OnValueSelected;

	public void SetOnValueSelected(CodeListValueSelectedListener listener) {
		OnValueSelected = listener;
	}

	public void showDialog(Activity activity) {
		// custom dialog
		final Dialog dialog = new Dialog(activity);

		if (TitleResId != 0)
			dialog.setTitle(activity.getResources().getString(TitleResId));
		else // odstranime zo zobrazenia titulok hlavicky dialogoveho okna
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.code_list_from_to_dialog);

		listViewFrom = (ListView) dialog.findViewById(R.id.classifier_list_from);
		adapterFrom = new CodeListItemAdapter(activity,
				R.layout.code_list_simple_item, ItemsFrom);

		listViewFrom.setAdapter(adapterFrom);

		listViewTo = (ListView) dialog.findViewById(R.id.classifier_list_to);
		adapterTo = new CodeListItemAdapter(activity,
				R.layout.code_list_simple_item, ItemsTo);
		listViewTo.setAdapter(adapterTo);

		// setSelection only scrolls each list to the matching code id. IsChecked flags are left as
		// they are, so OK reports nothing until the user taps.
		if (SelectedIds.size() == 2) {
			int index = 0;
			for (CodeListItem ci : ItemsFrom) {
				if (ci.getCodeId() == SelectedIds.get(0)) {
					listViewFrom.setSelection(index);
					break;
				}
				index++;
			}

			index = 0;
			for (CodeListItem ci : ItemsTo) {
				if (ci.getCodeId() == SelectedIds.get(1)) {
					listViewTo.setSelection(index);
					break;
				}
				index++;
			}
		}

		Button btn_all = (Button) dialog.findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Passing null instead of a list tells the listener that no range limit was
				// chosen.
				OnValueSelected.onValueSelected(CodeListCode, null);
				
				dialog.hide();
				dialog.dismiss();
			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A value of -1 means no item is checked in that list.
				int fromIndex = -1;
				int toIndex = -1;
				int index = 0;

				ArrayList<CodeListItem> selectedItems = new ArrayList<CodeListItem>();

				for (CodeListItem ci : ItemsFrom) {
					if (ci.IsChecked) {
						fromIndex = index;
						break;
					}
					index++;
				}

				index = 0;
				for (CodeListItem ci : ItemsTo) {
					if (ci.IsChecked) {
						toIndex = index;
						break;
					}
					index++;
				}

				// The cases are matched by list position. From 2 and to 5 gives [from, to]. From 2
				// and to 1 gives [from] only. No from and to 3 gives [null, to]. From 2 and no to
				// gives [from]. With nothing checked, an empty list is sent.
				if (fromIndex >= 0 && toIndex >= 0) {
					selectedItems.add(adapterFrom
							.getItem(fromIndex));
					if (toIndex >= fromIndex) {
						selectedItems.add(adapterTo
								.getItem(toIndex));
					}
				} else {
					if (fromIndex >= 0) {
						selectedItems.add(adapterFrom
								.getItem(fromIndex));
					} else if (toIndex >= 0) {
						// The null placeholder keeps the to item at index 1 of the result.
						selectedItems.add(null);
					}
					
					if (toIndex >= 0) {
						selectedItems.add(adapterTo.getItem(toIndex));
					}
				}
				
				OnValueSelected.onValueSelected(CodeListCode, selectedItems);
				
				dialog.hide();
				dialog.dismiss();
			}
		});

		listViewTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					CodeListItem checkedItem = (CodeListItem) listViewTo
							.getItemAtPosition(position);

					// Tapping an already checked item unchecks every item in the list, which
					// clears the choice.
					boolean oldValueChecked = checkedItem.IsChecked;

					// zrusime cekuj vsetkych itemov zoznamu
					for (CodeListItem cli : ItemsTo) {
						cli.IsChecked = false;
					}

					if (!oldValueChecked)
						checkedItem.IsChecked = true;

					if (!oldValueChecked) {
						for (CodeListItem cli : ItemsFrom) {
							if (cli.IsChecked) {
								// If the checked from item has a larger code id, the from check
								// moves to position - 1, clamped at 0. That position comes from
								// the to list and indexes ItemsFrom. Example: tapping to position
								// 4 checks from position 3.
								if (cli.getCodeId() > checkedItem.getCodeId()) {
									// zrusime cekuj v prvom zozname a
									// vyberieme v nom inu hodnotu
									cli.IsChecked = false;
									ItemsFrom.get(Math.max(0, position - 1)).IsChecked = true;
									// odscrolujeme zoznam
									listViewFrom.smoothScrollToPosition(Math.max(0, position - 1));								
								}
								// Only the first checked item is examined, since the handlers keep
								// at most one checked.
								break;
							}
						}
					}

					// Both adapters are refreshed because a tap can change flags in both lists.
					adapterFrom.notifyDataSetChanged();
					adapterTo.notifyDataSetChanged();

				} catch (Exception e) {
					System.out.println("Nay, cannot get the selected index");
				}

			}
		});

		listViewFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					CodeListItem checkedItem = (CodeListItem) listViewFrom
							.getItemAtPosition(position);
					boolean oldValueChecked = checkedItem.IsChecked;

					// zrusime cekuj vsetkych itemov zoznamu
					for (CodeListItem cli : ItemsFrom) {
						cli.IsChecked = false;
					}

					if (!oldValueChecked)
						checkedItem.IsChecked = true;

					if (!oldValueChecked) {
						for (CodeListItem cli : ItemsTo) {
							if (cli.IsChecked) {
								// A checked to item whose code id is equal to or lower than the
								// new from id moves to position + 1. If that index is past the end
								// of ItemsTo, the to list is left with nothing checked. Example:
								// from position 3 checks to position 4 only when ItemsTo has at
								// least 5 items.
								if (cli.getCodeId() <= checkedItem.getCodeId()) {
									// zrusime cekuj v druhom zozname a
									// vyberieme v nom inu hodnotu
									cli.IsChecked = false;
									// odscrolujeme zoznam
									if (ItemsTo.size() > position + 1) {
										ItemsTo.get(position + 1).IsChecked = true;
										listViewTo.smoothScrollToPosition(position + 1);
									}
								}
								break;
							}
						}
					}

					adapterFrom.notifyDataSetChanged();
					adapterTo.notifyDataSetChanged();

				} catch (Exception e) {
					System.out.println("Nay, cannot get the selected index");
				}

			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int dialogHeight = (int) (metrics.heightPixels * 0.8d);
		int dialogWidth = (int) (metrics.widthPixels * 0.8d);

		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.show();
	}

	/**
	 * Zero or negative values are left out. Example: from 10, to 20, unit "kg" gives " <from> 10
	 * kg" plus " " plus " <to> 20 kg", so two spaces separate the parts. If both values are left
	 * out, the text comes from emptyResourceId when it is positive, and otherwise from
	 * code_list_from_to_all. String.format uses the default locale for %d.
	 */
	@SuppressLint("DefaultLocale")
	public static String getFormatedFromToString(int fromValue, int toValue,
			String unit, int emptyResourceId, Context context) {

		String retVal = "";

		if (fromValue > 0) {
			retVal = String.format(" %s %d", context.getResources()
					.getString(R.string.code_list_from), fromValue);
			if (unit != null && unit.length() > 0)
				retVal += " " + unit;
		}

		if (toValue > 0) {
			if (fromValue > 0)
				retVal += " ";

			retVal += String.format(" %s %d", context.getResources().getString(
					R.string.code_list_to), toValue);
			if (unit != null && unit.length() > 0)
				retVal += " " + unit;
		}

		if (retVal.length() == 0)
			retVal = context.getResources().getString(
					emptyResourceId > 0 ? emptyResourceId
							: R.string.code_list_from_to_all);

		return retVal;

	}
}
