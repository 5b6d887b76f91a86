/*
 * Renders Category items as rows showing only the name. Each row inflates the given layout into a
 * new LinearLayout, or reuses a recycled row.
 */
package sk.weldafen.microjob.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sk.weldafen.microjob.R;
import sk.weldafen.microjob.entity.Category;

public class SubCategoryAdapter extends ArrayAdapter<Category> {
	Context _context;
	int _resource;
	// controls
	private TextView itemSubcategoryName;

	public SubCategoryAdapter(Context context, int resource,
			List<Category> items) {
		super(context, resource, items);
		_resource = resource;
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView;
		Category item = getItem(position);
		// A new row wraps the inflated layout in a LinearLayout, so any recycled convertView is
		// cast back to LinearLayout.
		if (convertView == null) {
			itemView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					inflater);
			vi.inflate(_resource, itemView, true);

		} else {
			itemView = (LinearLayout) convertView;
		}

		// find controls
		initControls(itemView);
		// set values to controls
		itemSubcategoryName.setText(item.getName());
		return itemView;
	}

	/**
	 * Runs on every getView call and overwrites one shared field, which therefore holds only the
	 * view of the row currently being bound.
	 */
	private void initControls(View itemView) {
		itemSubcategoryName = (TextView) itemView
				.findViewById(R.id.item_subcategory_name);
	}
}
