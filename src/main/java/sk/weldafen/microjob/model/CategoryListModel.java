/*
 * Loads the whole category list in one request and shows it in a pull-to-refresh list through
 * SubCategoryAdapter. loadItems creates the proxy once and stores the request id. For the matching
 * reply, the listener stops the progress and the refresh, appends the categories, and then shows
 * either the empty view or an error.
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
import sk.weldafen.microjob.controller.SubCategoryListActivity;
import sk.weldafen.microjob.entity.Category;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Lists the categories. Tapping a row opens the list of its subcategories.
 */
public class CategoryListModel extends ModelBaseList<Category> {
	// data
	public MicroJobProxy proxy;

	public CategoryListModel(Activity modelActivity) {
		super(modelActivity);
	}

	@Override
	public void init(Bundle extras) {
		itemList = (PullToRefreshListView) modelActivity
				.findViewById(R.id.category_list);
		noData = modelActivity.findViewById(R.id.no_data);
		items = new ArrayList<Category>();
		// Category rows reuse the subcategory adapter and its row layout.
		super.initList(new SubCategoryAdapter(modelActivity,
				R.layout.item_subcategory, items));
	}

	@Override
	public void showDetailItem(Object item) {
		Intent in = new Intent(modelActivity, SubCategoryListActivity.class);
		in.putExtra(SubCategoryListModel.PRM_CATEGORY_ID,
				((Category) item).getCategoryId());
		// Both the id and the name go to the subcategory screen, under SubCategoryListModel's
		// keys.
		in.putExtra(SubCategoryListModel.PRM_CATEGORY_NAME,
				((Category) item).getName());
		modelActivity.startActivityForResult(in, 0);
	}

	private void initProxy() {
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onLoadCompleted(String methodName, UUID asynchId,
						int totalCount, int resultCode, Object result) {
					// Only the reply to the last request started is handled.
					if (asynchId == id) {
						loading = false;
						progress.cancel();
						progress = null;
						itemList.onRefreshComplete();
						if (methodName.equals("GetCategories")
								&& resultCode != -1 && result != null) {
							items.addAll((ArrayList<Category>) result);
							// The whole list comes in one reply, so no further page is asked for.
							maxItemsCount = items.size();
							// The empty view shows only when there are no categories and the
							// result code is 0.
							noData.setVisibility(items.size() == 0
									&& resultCode == 0 ? View.VISIBLE : View.GONE);
							itemAdapter.notifyDataSetChanged();
							// Returning here keeps the success path from reaching the error call
							// below.
							return;
						}
						// True is passed only when the method was Error; a result code of -1, a
						// null result or another method name pass false.
						proxy.showComminicationError(modelActivity,
								methodName.equals("Error"));
					}
				}
			});
		}
	}

	@Override
	public void loadItems() {
		initProxy();
		id = proxy.GetCategoriesAsynch();
	}
}
