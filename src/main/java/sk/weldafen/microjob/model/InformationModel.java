/*
 * Shows the information screen: a WebView holding HTML read from a raw resource, and a contact
 * panel, with two toggle buttons switching which one is visible. init binds the views, then shows
 * the about page and loads the HTML.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.welvilor.common.ModelBase;
import sk.weldafen.microjob.R;

public class InformationModel extends ModelBase {

	public InformationModel(Activity activity) {
		super(activity);
	}

	public ToggleButton btnPartInfo;
	public ToggleButton btnPartPcontact;
	public ScrollView panelKontakt;
	public WebView panelAbout;

	@Override
	public void init(Bundle extras) {

		initControls();
		initActions();

	}

	/**
	 * Starts on the about panel with the info button checked, matching the btn_part_info case in
	 * executeAction.
	 */
	private void initActions() {
		this.btnPartInfo.setChecked(true);
		this.btnPartPcontact.setChecked(false);
		this.panelKontakt.setVisibility(View.GONE);
		this.panelAbout.setVisibility(View.VISIBLE);

		InputStream stream = modelActivity.getResources().openRawResource(
				R.raw.oaplikacii);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int c;
		try {
			// Reads one byte at a time into memory. On an IOException the bytes read so far are
			// still shown.
			while ((c = stream.read()) != -1) {
				output.write(c);
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// toString decodes the bytes with the platform default charset. The asset base URL lets
		// relative links in the HTML resolve to app assets.
		this.panelAbout.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "UTF-8", null);
	}

	private void initControls() {
		this.btnPartInfo = (ToggleButton) modelActivity
				.findViewById(R.id.btn_part_info);
		this.btnPartPcontact = (ToggleButton) modelActivity
				.findViewById(R.id.btn_part_pcontact);
		this.panelKontakt = (ScrollView) modelActivity
				.findViewById(R.id.panel_kontakt);
		this.panelAbout = (WebView) modelActivity
				.findViewById(R.id.information_about);

		attachOnClickAction(btnPartInfo);
		attachOnClickAction(btnPartPcontact);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void executeAction(int actionId, Object obj) {
		switch (actionId) {
		case R.id.btn_part_info:
			// Both buttons are set explicitly, so exactly one stays checked and one panel is
			// visible, even when the pressed button was already checked.
			this.btnPartInfo.setChecked(true);
			this.btnPartPcontact.setChecked(false);
			this.panelKontakt.setVisibility(View.GONE);
			this.panelAbout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_part_pcontact:
			this.btnPartInfo.setChecked(false);
			this.btnPartPcontact.setChecked(true);
			this.panelKontakt.setVisibility(View.VISIBLE);
			this.panelAbout.setVisibility(View.GONE);
			
			break;
		default:
			break;

		}

	}

}
