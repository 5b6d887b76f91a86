/*
 * Provides a base model for a paged list screen with pull-to-refresh and load-on-scroll. A
 * subclass assigns itemList, items and optionally noData, then calls initList, and overrides
 * loadItems and showDetailItem. initList only sets a flag, and the next onResume performs the
 * first load. Pull-to-refresh clears items and restarts at page 1. Scrolling to the end increments
 * pageNumber while maxItemsCount exceeds items.size(). Each load sets loading to true and keeps
 * the shown LoadingDialog in progress. Further pages are requested only while loading is false, so
 * whoever finishes a load must reset it.
 */
package sk.welvilor.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.controls.PullToRefreshListView;

public class ModelBaseList<T> extends ModelBase {

	public PullToRefreshListView itemList;
	public View noData;
	public Dialog progress;
	public boolean loading;
	public ArrayAdapter<T> itemAdapter;
	public ArrayList<T> items;
	public UUID id;
	/**
	 * Total number of items available. While it is larger than items.size(), reaching the end of
	 * the list requests another page.
	 */
	public int maxItemsCount;
	public String languageCode;
	/**
	 * The page number starts at 1. It is advanced before loadItems runs, so loadItems sees the
	 * page it should fetch.
	 */
	public int pageNumber = 1;
	public boolean needLoadItems = false;

	public ModelBaseList(Activity activity) {
		super(activity);
	}

	/**
	 * itemList must already be assigned here, because initActions registers its listeners on it.
	 * No loading happens yet.
	 */
	public void initList(ArrayAdapter<T> adapter) {
		initActions();
		
		itemAdapter = adapter;
		itemList.setAdapter(itemAdapter);
		
		needLoadItems = true;
	}
	
	private void initActions(){
		itemList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadItemsInternal(true);
			}
		});

		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					showDetailItem(position);
				} catch (Exception e) {
					System.out.println("Nay, cannot get the selected index");
				}
			}
		});

		itemList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, the
				// end is visible (15 + 5 >= 20). A page is then requested only if, say,
				// maxItemsCount 50 > items.size() 20 and no load is running.
				boolean loadMore = false;

				// next page is loaded when the end of the list is visible and more items exist
				if (maxItemsCount > items.size()) {
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						loadMore = true;
					}
				}

				if (loadMore && !loading) {
					loadMoreItems();
				}

			}
		});
	}
	
	public void onResume(){
		// The flag is cleared before loading, so the first load runs on one resume only and later
		// resumes reload nothing.
		if(needLoadItems){
			needLoadItems = false;
			loadItemsInternal(true);
		}
	}
	
	public void showDetailItem(int index) {
		showDetailItem(itemList.getItemAtPosition(index));
	}

	/**
	 * This is an empty hook that subclasses override. Clicks reach it through the position
	 * overload.
	 */
	public void showDetailItem(Object item) {

	}

	public void loadItems() {

	}

	public void loadMoreItems() {
		pageNumber++;
		loadItemsInternal(false);
	}

	public void loadItemsInternal(boolean isFirstLoad) {

		loading = true;
		if (noData != null)
			noData.setVisibility(View.GONE);
		// Items are cleared and pageNumber reset only on a refresh with a non-empty list. On a
		// refresh of an empty list, pageNumber keeps its current value.
		if (isFirstLoad && items.size() > 0) {
			items.clear();
			itemAdapter.notifyDataSetChanged();
			pageNumber = 1;
		}

		loadItemsInternal();
	}

	public void loadItemsInternal() {
		// The returned dialog is stored in progress. Nothing in this class closes it.
		progress = LoadingDialog.showDialog(modelActivity, languageCode);

		loadItems();
	}
}
