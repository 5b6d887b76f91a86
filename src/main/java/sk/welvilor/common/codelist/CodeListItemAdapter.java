/*
 * Binds CodeListItem rows to views inflated from the layout passed in. Each row shows only the
 * name and marks selection by its background.
 */
package sk.welvilor.common.codelist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sk.welvilor.common.R;

/**
 * Rows of a code list dialog: the name, with a checked item (IsChecked) on the selected_item
 * colour.
 */
public class CodeListItemAdapter extends ArrayAdapter<CodeListItem> {

	/**
	 * The layout that is inflated for a row when there is no recycled view to reuse.
	 */
	private int resource;

	public CodeListItemAdapter(Context context, int resource, List<CodeListItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		CodeListItem item = getItem(position);
		((TextView) v.findViewById(R.id.code_list_name)).setText(item.getName());
		// Both branches set a colour because a recycled view may still carry the previous row's
		// selected background.
		if (item.IsChecked)
			v.setBackgroundColor(getContext().getResources().getColor(R.color.selected_item));
		else
			v.setBackgroundColor(Color.TRANSPARENT);
		return v;
	}
}
