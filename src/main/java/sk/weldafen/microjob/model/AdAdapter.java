/*
 * Turns each Ad of a list into a row view. getView reuses or creates the row, initControls looks
 * up its child views into adapter fields, and getView then fills in title, description, price
 * text, distance, image and highlight styling. The child view fields are shared and are
 * overwritten on every getView call, so they refer only to the row currently being bound. Every
 * styled property is set in both branches because recycled rows still carry the previous item's
 * look.
 */
package sk.weldafen.microjob.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sk.welvilor.common.controls.ImageWebView;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.Utils;
import sk.weldafen.microjob.entity.Ad;

public class AdAdapter extends ArrayAdapter<Ad> {
	/**
	 * Layout resource inflated into each newly created row.
	 */
	int _resource;
	Context _context;
	/**
	 * Reassigned by initControls on every getView call; these hold no per-row state.
	 */
	private TextView itemJobTitle;
	private TextView itemJobDescription;
	private TextView itemJobPrice;
	private TextView itemJobLocation;
	private ImageWebView itemJobImg;
	private ProgressBar itemJobImgPb;
	private RelativeLayout itemTopStyle;
	private ImageView itemJobLocationPin;
	private ImageView itemJobImgTop;

	public AdAdapter(Context context, int resource, List<Ad> items) {
		super(context, resource, items);
		_resource = resource;
		_context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		Ad item = getItem(position);
		// A new row is a fresh LinearLayout with the layout inflated into it (attachToRoot true),
		// so a recycled convertView is that LinearLayout, which the cast in the else branch relies
		// on.
		if (convertView == null) {
			v = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(_resource, (LinearLayout) v, true);
		} else {
			v = (LinearLayout) convertView;
		}
		initControls(v);
		itemJobTitle.setText(item.getName());
		itemJobDescription.setText(item.getDescription());
		// The deal flag wins over the in-text flag: with both equal to 1 the deal string is shown.
		// Otherwise, for example, price 12.5 and currency "EUR" become "12.50 EUR", with the
		// decimal separator from the default locale.
		if (item.getPriceDeal() == 1) {
			itemJobPrice.setText(_context.getString(R.string.ad_list_price_deal));
		} else if (item.getPriceInText() == 1) {
			itemJobPrice.setText(_context.getString(R.string.ad_list_price_in_text));
		} else {
			itemJobPrice.setText(String.format("%.2f %s", item.getPrice(), item.getCurrency()));
		}
		itemJobLocation.setText(Utils.FormatDistance(item.getDistance(), false));
		// The progress bar is reset to invisible before it is passed to downloadImg together with
		// the nophoto drawable.
		itemJobImgPb.setVisibility(View.INVISIBLE);
		itemJobImg.downloadImg(item.getImageUrl(), itemJobImgPb, "", R.drawable.nophoto);
		// Both branches set the background, price colour, pin icon and location colour, so a row
		// recycled from a highlighted ad does not keep its blue styling.
		if (item.getHighlight() == 1) {
			itemTopStyle.setBackgroundResource(R.drawable.bkg_cell_top);
			itemJobPrice.setBackgroundColor(_context.getResources().getColor(R.color.blue));
			itemJobLocationPin.setImageResource(R.drawable.icon_location1);
			itemJobLocation.setTextColor(_context.getResources().getColor(R.color.blue));
		} else {
			itemJobPrice.setBackgroundColor(_context.getResources().getColor(R.color.silver));
			itemTopStyle.setBackgroundColor(Color.TRANSPARENT);
			itemJobLocationPin.setImageResource(R.drawable.icon_location2);
			itemJobLocation.setTextColor(_context.getResources().getColor(R.color.silver));
		}
		// Set both ways for the same recycling reason.
		itemJobImgTop.setVisibility(item.getTop() == 1 ? View.VISIBLE : View.GONE);
		return v;
	}

	private void initControls(View v) {
		itemJobTitle = (TextView) v.findViewById(R.id.item_job_title);
		itemJobDescription = (TextView) v.findViewById(R.id.item_job_description);
		itemJobPrice = (TextView) v.findViewById(R.id.item_job_price);
		itemJobLocation = (TextView) v.findViewById(R.id.item_job_location);
		itemJobImg = (ImageWebView) v.findViewById(R.id.item_job_img);
		itemJobImgPb = (ProgressBar) v.findViewById(R.id.item_job_img_pb);
		itemTopStyle = (RelativeLayout) v.findViewById(R.id.item_top_style);
		itemJobLocationPin = (ImageView) v.findViewById(R.id.item_job_location_pin);
		itemJobImgTop = (ImageView) v.findViewById(R.id.item_job_img_top);

	}

}
