/*
 * Lists the subcategories of one category in a pull-to-refresh list and opens the ad list for a
 * chosen entry. The category id and name come from the launching extras or from saved instance
 * state. loadItems requests the subcategories asynchronously, and the reply is appended to items.
 * The first batch into an empty list is preceded by an extra entry with id 0, whose tap opens the
 * ad list for the whole category.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBaseList;
import sk.welvilor.common.controls.PullToRefreshListView;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.entity.Category;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class SubCategoryListModel extends ModelBaseList<Category> {
	// parameters
	public static String PRM_CATEGORY_ID = "PRM_CATEGORY_ID";
	public static String PRM_CATEGORY_NAME = "PRM_CATEGORY_NAME";
	// data
	public MicroJobProxy proxy;
	public String categoryName;

	/**
	 * Stays 0 when the extras lack PRM_CATEGORY_ID.
	 */
	private int categoryId;

	public SubCategoryListModel(Activity modelActivity) {
		super(modelActivity);
	}

	@Override
	public void init(Bundle extras) {

		// get parameters
		if (extras != null
				&& extras.containsKey(PRM_CATEGORY_ID)) {
			// The name is read only when an id is present.
			categoryId = extras.getInt(PRM_CATEGORY_ID);
			if (extras.containsKey(PRM_CATEGORY_NAME))
				categoryName = extras.getString(PRM_CATEGORY_NAME);
		}
		initControls();
		// The list must exist before the adapter is created, because the adapter is handed this
		// same list.
		items = new ArrayList<Category>();
		super.initList(new SubCategoryAdapter(modelActivity,
				R.layout.item_subcategory, items));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(PRM_CATEGORY_ID, categoryId);
		outState.putString(PRM_CATEGORY_NAME, categoryName);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores only when an id was saved; a saved name without an id is ignored.
		if (savedInstanceState.containsKey(PRM_CATEGORY_ID)) {
			categoryId = savedInstanceState.getInt(PRM_CATEGORY_ID);
			if (savedInstanceState.containsKey(PRM_CATEGORY_NAME))
				categoryName = savedInstanceState.getString(PRM_CATEGORY_NAME);
		}

	}

	private void initControls() {
		itemList = (PullToRefreshListView) modelActivity
				.findViewById(R.id.category_list);

		noData = modelActivity.findViewById(R.id.no_data);
	}

	@Override
	public void executeAction(int actionId, Object data) {
	}

	/**
	 * Clears all search filters first, then always passes the parent category. Subcategory extras
	 * are added only for entries with a nonzero id, so the id-0 entry opens the whole category.
	 */
	@Override
	public void showDetailItem(Object item) {
		Intent in = new Intent(modelActivity, AdListActivity.class);
		SearchData.clearAllFilters(modelActivity);
		in.putExtra(AdListModel.PRM_CATEGORY_ID, categoryId);
		in.putExtra(AdListModel.PRM_CATEGORY_NAME, categoryName);
		if (((Category) item).getCategoryId() != 0) {
			in.putExtra(AdListModel.PRM_SUBCATEGORY_ID,
					((Category) item).getCategoryId());
			in.putExtra(AdListModel.PRM_SUBCATEGORY_NAME,
					((Category) item).getName());
		}
		modelActivity.startActivityForResult(in, 0);
	}

	private void initProxy() {
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {

				@Override
				public void onLoadCompleted(String methodName, UUID asynchId,
						int totalCount, int resultCode, Object result) {
					if (asynchId == id) {
						// Reset for every reply to the current request, errors included, before
						// any branch below runs.
						loading=false;
						if (methodName.equals("Error")) {
							progress.cancel();
							progress = null;
							itemList.onRefreshComplete();
							proxy.showComminicationError(modelActivity, true);
							return;
						}
						if (methodName.equals("GetSubCategories")
								&& resultCode != -1 && result != null) {
							ArrayList<Category> pomItems = (ArrayList<Category>) result;
							// The id-0 entry is added only while the list is empty, so later
							// batches append without repeating it. With two subcategories returned
							// first, the list holds three entries.
							if (items.size() == 0) {
								Category c = new Category();
								c.setCategoryId(0);
								c.setName(modelActivity
										.getString(R.string.search_default_text_sub_category));
								items.add(c);
							}
							for (Category pomItem : pomItems) {
								items.add(pomItem);
							}
							maxItemsCount = totalCount;
							if (noData != null)
								if (items.size() == 0 && resultCode == 0) {
									noData.setVisibility(View.VISIBLE);
								} else
									noData.setVisibility(View.GONE);
							itemAdapter.notifyDataSetChanged();
							progress.cancel();
							progress = null;
							itemList.onRefreshComplete();
							return;

						}
						progress.cancel();
						progress = null;
						itemList.onRefreshComplete();
						proxy.showComminicationError(modelActivity, false);
					}
				}
			});
		}
	}

	@Override
	public void loadItems() {
		initProxy();
		// Each call replaces id, so a reply to an earlier request no longer matches and is
		// dropped.
		id = proxy.GetSubCategoriesAsynch(categoryId);
	}
}
