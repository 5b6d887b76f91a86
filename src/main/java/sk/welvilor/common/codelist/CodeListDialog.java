/*
 * Shows a single-choice dialog over Items, sized to 80% of the screen. It can put an "all" entry
 * with empty code and id 0 at the top. Tapping an entry passes a one-element list, tagged with
 * CodeListCode, to the listener given to SetOnValueSelected, then closes the dialog. Items must be
 * set before showDialog. An exception in the tap handler, including one from a missing listener,
 * is caught and printed, and the dialog then stays open.
 */
package sk.welvilor.common.codelist;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sk.welvilor.common.R;

public class CodeListDialog {
	public String CodeListCode;
	public boolean AddAllItems;
	public int AllResourceId;
	public String SelectedIds;
	public int TitleResId;
	public ArrayList<CodeListItem> Items;
	
	private CodeListItemAdapter adapter;
	private ListView listView; 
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

		dialog.setContentView(R.layout.code_list_dialog);

		// The items are copied into a new list, so inserting the "all" entry does not add it to
		// Items.
		ArrayList<CodeListItem> onShowItems = new ArrayList<CodeListItem>();
		for (CodeListItem ci : Items) {
			onShowItems.add(ci);
		}
		
		if(AddAllItems){
			CodeListItem allItem = new CodeListItem();
			allItem.setCode("");
			// If AllResourceId is 0, the entry uses the default all_items string.
			allItem.setName(activity.getResources().getString(AllResourceId != 0 ? AllResourceId:R.string.all_items));
			allItem.setCodeId(0);
			// The entry goes in at index 0, so position 0 in the list view returns it and every
			// other item shifts down by one.
			onShowItems.add(0, allItem);
		}	

		listView = (ListView) dialog.findViewById(R.id.classifier_list);
		adapter = new CodeListItemAdapter(activity,
				R.layout.code_list_simple_item, onShowItems);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					CodeListItem checkedItem = (CodeListItem) listView
							.getItemAtPosition(position);
					
					ArrayList<CodeListItem> checkedItems = new ArrayList<CodeListItem>();
					checkedItems.add(checkedItem);					
					// The listener is called before the dialog closes, so it runs while the dialog
					// is still shown.
					OnValueSelected.onValueSelected(CodeListCode, checkedItems);					
					
					dialog.hide();
					dialog.dismiss();
				} catch (Exception e) {
					System.out.println("Nay, cannot get the selected index");
				}

			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Example: on a 1080x1920 pixel screen, the dialog becomes 864 by 1536 pixels, truncated
		// to int.
		int dialogHeight = (int) (metrics.heightPixels * 0.8d);
		int dialogWidth = (int) (metrics.widthPixels * 0.8d);

		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.show();
	}
}
