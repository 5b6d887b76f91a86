/*
 * Shows ads in a pull-to-refresh list and opens the ad edit screen for a tapped ad. init binds the
 * list and the empty-data view, then gives the base class a MyAdAdapter over the shared items
 * list. loadItems requests the page held in pageNumber. The proxy listener appends the results,
 * toggles the empty view, ends the refresh and closes the loading dialog. Coming back from the
 * edit screen triggers a reload through executeAction.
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
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.controller.AdNewActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class MyAdListModel extends ModelBaseList<Ad>
{
    public MicroJobProxy proxy;

    public MyAdListModel(Activity activity)
    {
        super(activity);
    }

    // *** init ***
    @Override
    public void init(Bundle extras)
    {
        initControls();
        initActions();
        // The list is created before the adapter, so the adapter and the listener work on the same
        // instance.
        items = new ArrayList<Ad>();
        super.initList(new MyAdAdapter(this.modelActivity, R.layout.item_my_ad, this.items));
    }
    
    private void initControls()
    {   
        this.itemList = (PullToRefreshListView) this.modelActivity.findViewById(R.id.ad_list);
        this.noData = this.modelActivity.findViewById(R.id.no_data);
    }
    
    private void initActions()
    {
    }
    
    @Override
    public void showDetailItem(Object item)
    {
        Ad ad = (Ad)item;
        Intent in = new Intent(this.modelActivity, AdNewActivity.class);
        in.putExtra(AdNewModel.PRM_AD_ID, ad.getAdId());
        // The request code must match the case in executeAction that reloads the list.
        this.modelActivity.startActivityForResult(in, AppCodes.ID_ACTION_AD_EDIT);
    }
    
   
    @SuppressWarnings("unchecked")
    private void initProxy()
    {
        // Built once on the first load; later pages reuse the same proxy and listener.
        if(this.proxy == null)
        {
            this.proxy = new MicroJobProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onLoadCompleted(final String method, final UUID requestId, final int count, final int state, final Object data)
                {
                    // Responses are matched by reference to the id of the latest request, so a
                    // reply to an older request is ignored.
                    if(requestId == MyAdListModel.this.id)
                    {
                        // Cleared for every matched response, success or failure, before any other
                        // handling.
                        MyAdListModel.this.loading = false;
                        if(method.equals("Error"))
                        {
                            MyAdListModel.this.progress.cancel();
                            MyAdListModel.this.progress = null;
                            MyAdListModel.this.itemList.onRefreshComplete();
                            MyAdListModel.this.proxy.showComminicationError(MyAdListModel.this.modelActivity, true);
                        }
                        else
                        {
                            if(method.equals("GetAds") && state != -1 && data != null)
                            {
                                ArrayList<Ad> pomItems = (ArrayList<Ad>)data;
                                // Results are appended, not replaced, so successive pages
                                // accumulate in items.
                                for (Ad pomItem : pomItems)
                                {
                                    MyAdListModel.this.items.add(pomItem);
                                }
                                // The count argument is stored as the total, separate from how
                                // many items are loaded so far.
                                MyAdListModel.this.maxItemsCount = count;
                                if(MyAdListModel.this.noData != null)
                                {
                                    // The empty view appears only when nothing is loaded and the
                                    // state is 0; any other state hides it, even with an empty
                                    // list.
                                    if(MyAdListModel.this.items.size() == 0 && state == 0)
                                    {
                                        MyAdListModel.this.noData.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        MyAdListModel.this.noData.setVisibility(View.GONE);
                                    }
                                }
                                // The adapter wraps the same items list, so it is notified after
                                // the append to redraw.
                                MyAdListModel.this.itemAdapter.notifyDataSetChanged();
                                
                                MyAdListModel.this.progress.cancel();
                                MyAdListModel.this.progress = null;
                                // Every matched outcome ends the pull-to-refresh indicator as well
                                // as closing the dialog.
                                MyAdListModel.this.itemList.onRefreshComplete();
                            }
                            else
                            {
                                MyAdListModel.this.progress.cancel();
                                MyAdListModel.this.progress = null;
                                MyAdListModel.this.itemList.onRefreshComplete();
                                MyAdListModel.this.proxy.showComminicationError(MyAdListModel.this.modelActivity, false);
                            }    
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void loadItems()
    {
        initProxy();
        // Every argument except pageNumber is a fixed constant, so successive calls differ only in
        // the page requested.
        this.id = this.proxy.GetAdsAsynch(true, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0.0F, 0.0, 0.0, "", 0, "", this.pageNumber, "", false, 0, 0);
    }
    
    // *** save activity ***
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }
    
    // *** menu ***
    @Override
    public void executeAction(int actionId, Object data)
    {
        switch (actionId)
        {
            // showDetailItem starts with this request code, so coming back from the ad screen
            // triggers a reload.
            case AppCodes.ID_ACTION_AD_EDIT:
            {
                loadItemsInternal(true);
            }
        }
    }
}
