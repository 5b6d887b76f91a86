/*
 * Loads ads and turns them into map pins for a MapView, either from local storage when the screen
 * is opened with the favourite flag or from the server using the current SearchData filters. The
 * calls must come in order: init finds the MapView and reads the flag, then initMap builds a
 * MapHelper on that view. loadItems needs both, because it hands the finished MapPosition list to
 * MapHelper.showPoints. The server path is asynchronous: loadItems stores the request id and opens
 * a loading dialog, and the proxy listener later builds the pins, closes the dialog and shows
 * them. The favourite flag survives recreation through the saved instance state.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.MapHelper;
import sk.weldafen.microjob.MapPosition;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.storage.AdStorage;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

@SuppressWarnings("deprecation")
public class MapV2Model extends ModelBase
{   
    /**
     * Used both as an extras key, where only its presence counts, and as the saved-state key for
     * the boolean flag.
     */
    public static String PRM_FAVOURITE = "PRM_FAVOURITE";
    // controls
    public MapView mapView;
    
    // operational data
    public MapHelper mapHelper;
    
    /**
     * Chooses the data source in loadItems: true reads local storage, false queries the server.
     */
    private boolean isFavourite;
    /**
     * Id of the latest server request; the listener ignores callbacks whose request id is not this
     * same object.
     */
    public UUID id;
    /**
     * Loading dialog opened by loadItems and cancelled and cleared on every handled outcome.
     */
    public Dialog progress;
    public MicroJobProxy proxy;
    /**
     * Pins from the last load, rebuilt as a new list on each load rather than appended to.
     */
    public ArrayList<MapPosition> items;
    
    public MapV2Model(Activity activity)
    {
        super(activity);
    }
    
    @Override
    public void init(Bundle extras)
    {
        this.isFavourite = false;
        if(extras != null)
        {
            // Presence of the key is enough and its stored value is not read, so an extra set to
            // false still turns favourite mode on.
            this.isFavourite =extras.containsKey(MapV2Model.PRM_FAVOURITE);
        }
        
        // initControls must run before initMap, which passes the found mapView to MapHelper.
        initControls();
        initActions();
    }   
    
    public void initMap(Bundle savedInstanceState)
    {
        this.mapHelper = new MapHelper(this.modelActivity);
        // Must be called after init so that mapView is set; onSaveInstanceState and loadItems both
        // use the helper created here.
        this.mapHelper.initMap(savedInstanceState, this.mapView);
    }
    
    // *** init ***
    private void initActions()
    {
    }
    
    private void initControls()
    {
        this.mapView = (MapView)this.modelActivity.findViewById(R.id.map);
    }

    
    // *** save activity ***
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The flag read from extras is replaced only when a saved value exists.
        if (savedInstanceState.containsKey(MapV2Model.PRM_FAVOURITE)) 
        {
            this.isFavourite = savedInstanceState.getBoolean(MapV2Model.PRM_FAVOURITE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(MapV2Model.PRM_FAVOURITE, this.isFavourite);
        // mapHelper must already exist, so initMap has to have run before the state is saved.
        this.mapHelper.onSaveInstanceState(outState);
    }
    
    // *** menu ***
    @Override
    public void executeAction(int actionId, Object data)
    {
        switch (actionId)
        {
            case R.id.action_list:
            {
                // Returning to the list simply closes this map screen.
                this.modelActivity.finish();
            }
        }
    }
    
    private void initProxy()
    {
        // Created once and reused, so later loads share the same proxy and listener.
        if(this.proxy == null)
        {
            this.proxy = new MicroJobProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onLoadCompleted(final String method, final UUID requestId, final int count, final int state, final Object data)
                {
                    // Reference comparison: a response to an earlier request carries a different
                    // id object and is dropped.
                    if(requestId == MapV2Model.this.id)
                    {
                        if(method.equals("Error"))
                        {
                            MapV2Model.this.progress.cancel();
                            MapV2Model.this.progress = null;
                            MapV2Model.this.proxy.showComminicationError(MapV2Model.this.modelActivity, true);
                        }
                        else
                        {
                            // Only a GetAds response whose state is not -1 and whose data is
                            // non-null is turned into pins; any other reply shows a communication
                            // error.
                            if(method.equals("GetAds") && state != -1 && data != null)
                            {
                                ArrayList<Ad> pomItems = (ArrayList<Ad>)data;
                                MapV2Model.this.items = new ArrayList<MapPosition>();
                                for (Ad pomItem : pomItems)
                                {
                                    MapPosition pos = new MapPosition();
                                    pos.itemId = pomItem.getAdId();
                                    pos.title = pomItem.getName();
                                    // Subtitle priority is a negotiable price first, then price in
                                    // text, otherwise the number; e.g. price 12.5 and currency EUR
                                    // give "12.50 EUR", with the default locale's decimal
                                    // separator.
                                    if(pomItem.getPriceDeal() == 1)
                                    {
                                        pos.subTitle = MapV2Model.this.modelActivity.getString(R.string.ad_detail_price_deal);
                                    }
                                    else if(pomItem.getPriceInText() == 1)
                                    {
                                        pos.subTitle = MapV2Model.this.modelActivity.getString(R.string.ad_detail_price_in_text);
                                    }
                                    else
                                    {   
                                        pos.subTitle = String.format("%.2f %s",pomItem.getPrice(), pomItem.getCurrency());
                                    }
                                    pos.position = new LatLng(pomItem.getLatitude(), pomItem.getLongitude());
                                    pos.pinColor = R.drawable.pin_green;
                                    // Top wins over highlight, so an ad with both flags gets the
                                    // red pin, and one with neither stays green.
                                    if(pomItem.getTop() == 1)
                                    {
                                        pos.pinColor = R.drawable.pin_red;
                                    }
                                    else if(pomItem.getHighlight() == 1)
                                    {
                                        pos.pinColor = R.drawable.pin_blue;
                                    }
                                    // An ad at exactly 0,0 is treated as having no location and is
                                    // skipped; latitude 0 with longitude 17.1 still gets a pin.
                                    if(pos.position.latitude == 0 && pos.position.longitude == 0)
                                    {
                                        continue;
                                    }
                                    MapV2Model.this.items.add(pos);
                                }
                                // The dialog is closed before the pins are drawn.
                                MapV2Model.this.progress.cancel();
                                MapV2Model.this.progress = null;
                                MapV2Model.this.mapHelper.showPoints(true, MapV2Model.this.items);
                            }
                            else
                            {
                                MapV2Model.this.progress.cancel();
                                MapV2Model.this.progress = null;
                                MapV2Model.this.proxy.showComminicationError(MapV2Model.this.modelActivity, false);
                            }    
                        }
                    }
                }
            });
        }
    }
    
    public void loadItems()
    {
        this.progress = LoadingDialog.showDialog(this.modelActivity, "sk");
        // Favourite mode runs synchronously on the calling thread and never touches the proxy or
        // the id.
        if(this.isFavourite)
        {
            DbAdapterHelper.Create(this.modelActivity);
            AdStorage storage = new AdStorage();
            ArrayList<Ad> pomItems = storage.getAds("");
            this.items = new ArrayList<MapPosition>();
            for (Ad pomItem : pomItems)
            {
                MapPosition pos = new MapPosition();
                pos.itemId = pomItem.getAdId();
                pos.title = pomItem.getName();
                // Unlike the server path, the subtitle here is always the formatted price; the
                // deal and in-text flags are not checked.
                pos.subTitle = String.format("%.2f %s",pomItem.getPrice(), pomItem.getCurrency());
                pos.position = new LatLng(pomItem.getLatitude(), pomItem.getLongitude());
                pos.pinColor = R.drawable.pin_green;
                // Pin rules also differ from the server path: state 1 gives blue and takes
                // priority over top, which gives red; everything else is green.
                if(pomItem.getState() == 1)
                {
                    pos.pinColor = R.drawable.pin_blue;
                }
                else if(pomItem.getTop() == 1)
                {
                    pos.pinColor = R.drawable.pin_red;
                }
                if(pos.position.latitude == 0 && pos.position.longitude == 0)
                {
                    continue;
                }
                this.items.add(pos);
            }
            this.progress.cancel();
            this.progress = null;
            this.mapHelper.showPoints(true, this.items);
        }
        else
        {
            initProxy();
            // Only the request id is kept here; the pins arrive later through the listener built
            // in initProxy.
            this.id = this.proxy.GetAdsAsynch(false, SearchData.CategoryId, SearchData.TypeId, SearchData.CountryId, SearchData.RegionId, SearchData.DistrictId, SearchData.CityId, SearchData.AdvertiserTypeId, SearchData.PriceFrom, SearchData.PriceTo, SearchData.DistanceFrom, SearchData.DistanceTo, SearchData.SearchText, SearchData.ImageId, SearchData.SortCode, 0, SearchData.CityName, true, SearchData.IntervalId, SearchData.SubCategoryId);
        }
    }
}
