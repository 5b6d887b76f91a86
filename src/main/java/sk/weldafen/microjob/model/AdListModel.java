/*
 * Fills a pull-to-refresh list of ads in one of two modes, chosen by isFavourite. In search mode,
 * init copies the given extras into the shared static SearchData filters. loadItems then asks the
 * MicroJobProxy for one page with all those filters, and the listener appends the reply to items
 * and refreshes the adapter. In favourite mode the whole list is read from AdStorage at once.
 * executeAction opens the search form, the map and the detail, and reloads when they return.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBaseList;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.controls.PullToRefreshListView;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.controller.AdDetailActivity;
import sk.weldafen.microjob.controller.MapV2Activity;
import sk.weldafen.microjob.controller.SearchFormActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.storage.AdStorage;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Paged list of ads found with the SearchData filters, or, when isFavourite is set, the favourite
 * ads kept in local storage. Tapping an ad opens its detail.
 */
public class AdListModel extends ModelBaseList<Ad>
{
    // parameters
    public static String PRM_SEARCH_TEXT = "PRM_SEARCH_TEXT";
    /**
     * A type id also fills SearchData.TypeName from the CL_AdTypes code list in AppData.Language.
     */
    public static String PRM_TYPE_ID = "PRM_TYPE_ID";
    public static String PRM_CITY_NAME = "PRM_CITY_NAME";
    /**
     * Each name is read only together with its id, in readCategory; a name without its id is
     * ignored.
     */
    public static String PRM_CATEGORY_ID = "PRM_CATEGORY_ID";
    public static String PRM_CATEGORY_NAME = "PRM_CATEGORY_NAME";
    public static String PRM_SUBCATEGORY_ID = "PRM_SUBCATEGORY_ID";
    public static String PRM_SUBCATEGORY_NAME = "PRM_SUBCATEGORY_NAME";

    /**
     * Read by init, loadItems and executeAction, so it has to be set before init runs.
     */
    public boolean isFavourite;
    /**
     * Created on the first search load by initProxy and then kept, so one listener handles every
     * page.
     */
    public MicroJobProxy proxy;

    public AdListModel(Activity activity)
    {
        super(activity);
    }

    // *** init ***
    @Override
    public void init(Bundle extras)
    {
        // Called first because the type name lookup below reads DbAdapterHelper.INSTANCE.
        DbAdapterHelper.Create(this.modelActivity);
        if(!this.isFavourite)
        {
            // The senders have already cleared the filters; only the given ones are copied.
            if(extras != null)
            {
                if(extras.containsKey(PRM_SEARCH_TEXT))
                {
                    SearchData.SearchText = extras.getString(PRM_SEARCH_TEXT);
                }
                if(extras.containsKey(PRM_TYPE_ID))
                {
                    SearchData.TypeId = extras.getInt(PRM_TYPE_ID);
                    SearchData.TypeName = CodeListHelper.getName("CL_AdTypes", DbAdapterHelper.INSTANCE, SearchData.TypeId, AppData.Language);
                }
                if(extras.containsKey(PRM_CITY_NAME))
                {
                    SearchData.CityName = extras.getString(PRM_CITY_NAME);
                }
                readCategory(extras);
            }
            // Called even when extras is null.
            SearchData.setDefaultSort(this.modelActivity);
        }
        initControls();
        // The adapter wraps this same list, and the listener and loadItems fill it in place, so
        // notifyDataSetChanged is enough to show new rows.
        this.items = new ArrayList<Ad>();
        super.initList(new AdAdapter(this.modelActivity, R.layout.item_ad, this.items));
    }

    private void readCategory(Bundle extras)
    {
        if(extras.containsKey(PRM_CATEGORY_ID))
        {
            SearchData.CategoryId = extras.getInt(PRM_CATEGORY_ID);
            SearchData.CategoryName = extras.getString(PRM_CATEGORY_NAME);
        }
        // Checked separately, so a subcategory can arrive without a category id; the category
        // filter then stays as it was.
        if(extras.containsKey(PRM_SUBCATEGORY_ID))
        {
            SearchData.SubCategoryId = extras.getInt(PRM_SUBCATEGORY_ID);
            SearchData.SubCategoryName = extras.getString(PRM_SUBCATEGORY_NAME);
        }
    }

    private void initControls()
    {
        this.itemList = (PullToRefreshListView) this.modelActivity.findViewById(R.id.ad_list);
        this.noData = this.modelActivity.findViewById(R.id.no_data);
    }

    @Override
    public void showDetailItem(Object item)
    {
        Intent in = new Intent(this.modelActivity, AdDetailActivity.class);
        // Only the ad id is passed, under AdDetailModel.PRM_AD_ID.
        in.putExtra(AdDetailModel.PRM_AD_ID, ((Ad)item).getAdId());
        // This request code is handled by both host screens.
        this.modelActivity.startActivityForResult(in, AppCodes.ID_ACTION_AD_DETAIL);
    }

    @SuppressWarnings("unchecked")
    private void initProxy()
    {
        if(this.proxy == null)
        {
            this.proxy = new MicroJobProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @Override
                public void onLoadCompleted(final String method, final UUID requestId, final int count, final int state, final Object data)
                {
                    // Only the reply to the request whose id loadItems stored last is handled;
                    // replies to any other request are ignored.
                    if(requestId == AdListModel.this.id)
                    {
                        AdListModel.this.loading = false;
                        if(method.equals("Error"))
                        {
                            AdListModel.this.progress.cancel();
                            AdListModel.this.progress = null;
                            AdListModel.this.itemList.onRefreshComplete();
                            AdListModel.this.proxy.showComminicationError(AdListModel.this.modelActivity, true);
                        }
                        else if(method.equals("GetAds") && state != -1 && data != null)
                        {
                            AdListModel.this.items.addAll((ArrayList<Ad>)data);
                            // The count is the total reported with the reply, not the size of this
                            // page: a reply with count 45 sets maxItemsCount to 45, however many
                            // items have arrived so far.
                            AdListModel.this.maxItemsCount = count;
                            showLoaded(state);
                        }
                        else
                        {
                            // Reached for a state of -1, for null data or for any other method
                            // name; unlike the Error case, it passes false to
                            // showComminicationError.
                            AdListModel.this.progress.cancel();
                            AdListModel.this.progress = null;
                            AdListModel.this.itemList.onRefreshComplete();
                            AdListModel.this.proxy.showComminicationError(AdListModel.this.modelActivity, false);
                        }
                    }
                }
            });
        }
    }

    private void showLoaded(int state)
    {
        if(this.noData != null)
        {
            // The empty view shows only for an empty list with state 0. An empty list with any
            // other state keeps it hidden.
            this.noData.setVisibility(this.items.size() == 0 && state == 0 ? View.VISIBLE : View.GONE);
        }
        this.itemAdapter.notifyDataSetChanged();
        this.progress.cancel();
        this.progress = null;
        this.itemList.onRefreshComplete();
    }

    @Override
    public void loadItems()
    {
        if(this.isFavourite)
        {
            // Favourites are local and read at once, all on one page.
            DbAdapterHelper.Create(this.modelActivity);
            // Cleared first, because the favourite list is read anew each time and never appended.
            this.items.clear();
            this.items.addAll(new AdStorage().getAds(""));
            // Makes the total equal to what is shown, the same as after a last page.
            this.maxItemsCount = this.items.size();
            this.loading = false;
            showLoaded(0);
        }
        else
        {
            initProxy();
            // The returned id is kept so the listener can match the reply; pageNumber selects
            // which page of the filtered results comes back.
            this.id = this.proxy.GetAdsAsynch(false, SearchData.CategoryId, SearchData.TypeId, SearchData.CountryId, SearchData.RegionId, SearchData.DistrictId, SearchData.CityId, SearchData.AdvertiserTypeId, SearchData.PriceFrom, SearchData.PriceTo, SearchData.DistanceFrom, SearchData.DistanceTo, SearchData.SearchText, SearchData.ImageId, SearchData.SortCode, this.pageNumber, SearchData.CityName, false, SearchData.IntervalId, SearchData.SubCategoryId);
        }
    }

    // *** menu ***
    @Override
    public void executeAction(int actionId, Object data)
    {
        switch (actionId)
        {
            case R.id.action_search:
            {
                // The form's result comes back under ID_ACTION_SEARCH, which is handled below.
                this.modelActivity.startActivityForResult(new Intent(this.modelActivity, SearchFormActivity.class), AppCodes.ID_ACTION_SEARCH);
                break;
            }
            case R.id.action_map:
            {
                Intent in = new Intent(this.modelActivity, MapV2Activity.class);
                if(this.isFavourite)
                {
                    // In favourite mode the map is told to show the favourites.
                    in.putExtra(MapV2Model.PRM_FAVOURITE, true);
                }
                // The map hands on the result of the detail that it opens.
                this.modelActivity.startActivityForResult(in, AppCodes.ID_ACTION_AD_DETAIL);
                break;
            }
            // The detail closed. In search mode an OK result is a click on its category row, whose
            // ids come only as extras; favourites reload, as the ad may have been removed.
            case AppCodes.ID_ACTION_AD_DETAIL:
            {
                if(!this.isFavourite)
                {
                    readCategory(((Intent)data).getExtras());
                    SearchData.setDefaultSort(this.modelActivity);
                }
                loadItemsInternal(true);
                break;
            }
            // The search form saved its filters.
            case AppCodes.ID_ACTION_SEARCH:
            {
                loadItemsInternal(true);
                break;
            }
        }
    }
}
