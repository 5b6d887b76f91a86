/*
 * Backs a search filter form: init binds the views, copies the current filter from the static
 * SearchData into private working fields, and shows a label for each criterion. Tapping a field
 * opens a code-list or from-to dialog, whose selection updates the working field and its label;
 * location picks cascade from country to region, district and city. Category and subcategory lists
 * come from the server through MicroJobProxy asynchronously and are cached, and the dialog is
 * reopened when the reply arrives. saveFilter writes the working state back to SearchData, so init
 * must run before any tap or save.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListDialog;
import sk.welvilor.common.codelist.CodeListDialogFromTo;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.welvilor.common.utils.LanguageHelper;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.DialogHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.entity.Category;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Works on private copies of the filter, so edits made in the dialogs reach SearchData only when
 * saveFilter is called.
 */
public class SearchFormModel extends ModelBase
{
    /**
     * View references are looked up in initControls and stay null until init runs.
     */
    public EditText searchActivityKeyWork;
    public TextView searchActivityCategory;
    public TextView searchActivityPhoto;
    public TextView searchActivityType;
    public TextView searchActivityInzerent;
    public TextView searchActivitySort;
    public TextView searchActivityCountry;
    public TextView searchActivityKraj;
    public TextView searchActivityOkres;
    public TextView searchActivityCity;
    public TextView searchActivityCena;
    public TextView searchActivityVzdialenost;
    public TextView searchActivitySubcategory;
    public TextView searchActivitySubcategoryLb;
    /**
     * Code ids of the chosen criteria; a value of zero or less means no filter, which is when
     * initActions shows the default texts.
     */
    private int countryId;
    private int regionId;
    private int districtId;
    private int cityId;
    /**
     * Code id picked in the image dialog, stored back as SearchData.ImageId.
     */
    private int photo;
    private int typeId;
    private int advertiserTypeId;

    /**
     * Bounds of the price and distance ranges; a zero bound counts as unset, and both zero means
     * the whole range is unset.
     */
    private int priceFrom;
    private int priceTo;
    private int distanceFrom;
    private int distanceTo;
    /**
     * Holds the item code, not the code id, as set in showFilterSort; saveFilter stores a sort
     * name only when this is non-empty.
     */
    private String sort;

    /**
     * A subcategory depends on categoryId: a new category resets it to 0 and clears the cached
     * subcategory list.
     */
    private int categoryId;
    private int subCategoryId;
    /**
     * Lists fetched from the server and kept until replaced; null means not loaded yet, and the
     * show methods then start a load instead of opening a dialog.
     */
    private ArrayList<CodeListItem> subCategories = null;
    private ArrayList<CodeListItem> categories = null;
    /**
     * Original colors of the subcategory label, captured before any graying so showFilterCategory
     * can restore them once a category is chosen.
     */
    private ColorStateList txtColors;

    /**
     * Created on first use by initProxy and reused for every later request.
     */
    private MicroJobProxy proxy;
    /**
     * Request id returned by the last asynchronous call; replies with any other id are ignored.
     */
    private UUID id;
    /**
     * Loading dialog shown while a request runs; it is cancelled and set to null in every handled
     * reply branch.
     */
    private Dialog progress;

    public SearchFormModel( Activity activity)
    {
        super(activity);
    }

    /**
     * Initial values come from SearchData, not from extras, which this method does not read.
     */
    @Override
    public void init(Bundle extras)
    {
        //  Init Controls & Bind events.
        initControls();
        // Must follow initControls, because initActions writes text into the views that method
        // looks up.
        initActions();
    }

    /**
     * Left empty: working state is not restored here, and the form shows SearchData again the next
     * time init runs.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    /**
     * Loads the form from SearchData: each id is copied into its working field, then each view
     * shows the stored name when the id is positive and a default text otherwise.
     */
    private void initActions()
    {
        //  Set Default values.
        SearchData.setDefaultSort(modelActivity);
        // The interval filter is reset to 0 every time the form is initialised.
        SearchData.IntervalId = 0;

        // These copies are the values saveFilter writes back, so an untouched field keeps its
        // stored value.
        typeId = SearchData.TypeId;
        advertiserTypeId = SearchData.AdvertiserTypeId;
        countryId = SearchData.CountryId;
        regionId = SearchData.RegionId;
        districtId = SearchData.DistrictId;
        cityId = SearchData.CityId;
        photo = SearchData.ImageId;
        sort = SearchData.SortCode;

        categoryId = SearchData.CategoryId;
        subCategoryId = SearchData.SubCategoryId;

        // KATEGORIE
        if (SearchData.CategoryId <= 0)
            searchActivityCategory.setText(R.string.search_default_text_category);
        else
            searchActivityCategory.setText(SearchData.CategoryName);

        //SUB-KATEGORIE
        txtColors = searchActivitySubcategoryLb.getTextColors();
        // With no category chosen, the subcategory field and its label are grayed to show that
        // they depend on a category; with a category but no subcategory, only the default text is
        // set.
        if (SearchData.SubCategoryId <= 0)
        {
            if (SearchData.CategoryId <= 0)
            {
                searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
                searchActivitySubcategoryLb.setTextColor(Color.GRAY);
                searchActivitySubcategory.setTextColor(Color.GRAY);
            }
            else
                searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
        }
        else
            searchActivitySubcategory.setText(SearchData.SubCategoryName);

        // Each pair of branches below follows the same rule: an id of zero or less shows the
        // default text, otherwise the name kept in SearchData.
        if (SearchData.TypeId <= 0)
            searchActivityType.setText(R.string.search_default_text_type);
        else
            searchActivityType.setText(SearchData.TypeName);

        if (SearchData.AdvertiserTypeId <= 0)
            searchActivityInzerent.setText(R.string.search_default_text_advertiser_type);
        else
            searchActivityInzerent.setText(SearchData.AdvertiserTypeName);

        // The country default uses its own string resource, the same one the country dialog uses
        // for its all item.
        if (SearchData.CountryId <= 0)
            searchActivityCountry.setText(R.string.search_default_country_new);
        else
            searchActivityCountry.setText(SearchData.CountryName);
        if (SearchData.RegionId <= 0)
            searchActivityKraj.setText(R.string.search_default_text_region);
        else
            searchActivityKraj.setText(SearchData.RegionName);

        if (SearchData.DistrictId <= 0)
            searchActivityOkres.setText(R.string.search_default_text_district);
        else
            searchActivityOkres.setText(SearchData.DistrictName);

        // Same rule written the other way round: a positive city id shows the stored city name.
        if (SearchData.CityId > 0)
            searchActivityCity.setText(SearchData.CityName);
        else
            searchActivityCity.setText(R.string.search_default_text_city);

        if (SearchData.ImageId <= 0)
            searchActivityPhoto.setText(R.string.search_default_text_image);
        else
            searchActivityPhoto.setText(SearchData.ImageName);

        // Sort and keyword are shown as stored, with no default text.
        searchActivitySort.setText(SearchData.SortName);
        searchActivityKeyWork.setText(SearchData.SearchText);

        // The casts narrow the stored values to int for the working fields and the from-to
        // dialogs.
        priceFrom = (int) SearchData.PriceFrom;
        priceTo = (int) SearchData.PriceTo;
        distanceFrom = (int) SearchData.DistanceFrom;
        distanceTo = (int) SearchData.DistanceTo;

        // Runs after the views are filled and before the distance and price texts are formatted.
        LanguageHelper.SetLanguage(modelActivity, AppData.Language);

        // Both bounds zero shows the default text; otherwise the range is formatted, e.g.
        // distanceFrom 0 and distanceTo 50 go to getFormatedFromToString(0, 50, "km", 0,
        // modelActivity).
        if(distanceFrom == 0 && distanceTo == 0)
            searchActivityVzdialenost.setText(R.string.search_default_text_distance);
        else
            searchActivityVzdialenost.setText(CodeListDialogFromTo.getFormatedFromToString(distanceFrom, distanceTo, "km", 0, modelActivity));

        // Same rule as for distance, formatted with the "EUR" unit.
        if(priceFrom == 0 && priceTo == 0)
            searchActivityCena.setText(R.string.search_default_text_price);
        else
            searchActivityCena.setText(CodeListDialogFromTo.getFormatedFromToString(priceFrom, priceTo, "EUR", 0, modelActivity));
    }

    /**
     * Copies every working field into SearchData; the caller decides when the filter is applied,
     * since dialogs alone never touch SearchData.
     */
    public void saveFilter()
    {
        SearchData.TypeId = typeId;
        SearchData.AdvertiserTypeId = advertiserTypeId;
        SearchData.CountryId = countryId;
        SearchData.SortCode = sort;

        SearchData.PriceFrom = priceFrom;
        SearchData.PriceTo = priceTo;
        SearchData.DistanceFrom = distanceFrom;
        SearchData.DistanceTo = distanceTo;

        SearchData.RegionId = regionId;
        SearchData.DistrictId = districtId;
        SearchData.CityId = cityId;
        SearchData.ImageId = photo;
        // The keyword is read from the EditText at save time, because no field tracks it while
        // typing.
        SearchData.SearchText = searchActivityKeyWork.getText().toString();

        SearchData.CategoryId = categoryId;
        SearchData.SubCategoryId = subCategoryId;

        // Texty
        SearchData.TypeName = typeId > 0 ? searchActivityType.getText().toString() : "";
        // Names are taken from the visible labels and saved only for a positive id; otherwise an
        // empty string is stored so a stale name cannot outlive its cleared id.
        SearchData.AdvertiserTypeName = advertiserTypeId > 0 ? searchActivityInzerent.getText().toString() : "";

        SearchData.CountryName = countryId > 0 ? searchActivityCountry.getText().toString() : "";
        SearchData.RegionName = regionId > 0 ? searchActivityKraj.getText().toString() : "";
        SearchData.DistrictName = districtId > 0 ? searchActivityOkres.getText().toString() : "";
        SearchData.CityName = cityId > 0 ? searchActivityCity.getText().toString() : "";
        SearchData.ImageName = photo > 0 ? searchActivityPhoto.getText().toString() : "";
        // A non-empty sort code keeps the label text; an empty code stores an empty name.
        SearchData.SortName = sort.length() > 0 ? searchActivitySort.getText().toString() : "";
        SearchData.CategoryName = categoryId > 0 ? searchActivityCategory.getText().toString() : "";
        SearchData.SubCategoryName = subCategoryId > 0 ? searchActivitySubcategory.getText().toString() : "";
    }

    /**
     * Looks up every view of the form and registers twelve of them for clicks; the subcategory
     * label is looked up only to change its color.
     */
    private void initControls()
    {
        searchActivitySort = (TextView) modelActivity.findViewById(R.id.search_activity_sort);
        searchActivityCategory = (TextView) modelActivity.findViewById(R.id.search_activity_category);
        searchActivityType = (TextView) modelActivity.findViewById(R.id.search_activity_type);
        searchActivityCountry = (TextView) modelActivity.findViewById(R.id.search_activity_country);
        searchActivityKraj = (TextView) modelActivity.findViewById(R.id.search_activity_kraj);
        searchActivityOkres = (TextView) modelActivity.findViewById(R.id.search_activity_okres);
        searchActivityCity = (TextView) modelActivity.findViewById(R.id.search_activity_city);
        searchActivityInzerent = (TextView) modelActivity.findViewById(R.id.search_activity_inzerent);
        searchActivityCena = (TextView) modelActivity.findViewById(R.id.search_activity_cena);
        searchActivityVzdialenost = (TextView) modelActivity.findViewById(R.id.search_activity_vzdialenost);
        searchActivityKeyWork = (EditText) modelActivity.findViewById(R.id.search_activity_keyWork);
        searchActivityPhoto = (TextView) modelActivity.findViewById(R.id.search_activity_photo);
        searchActivitySubcategoryLb = (TextView) modelActivity.findViewById(R.id.search_activity_subcategory_lb);
        searchActivitySubcategory = (TextView) modelActivity.findViewById(R.id.search_activity_subcategory);

        // The ids of these views are the ones executeAction switches on.
        attachOnClickAction(searchActivitySort);
        attachOnClickAction(searchActivityCategory);
        attachOnClickAction(searchActivitySubcategory);
        attachOnClickAction(searchActivityType);
        attachOnClickAction(searchActivityCountry);
        attachOnClickAction(searchActivityKraj);
        attachOnClickAction(searchActivityOkres);
        attachOnClickAction(searchActivityCity);
        attachOnClickAction(searchActivityInzerent);
        attachOnClickAction(searchActivityCena);
        attachOnClickAction(searchActivityVzdialenost);
        attachOnClickAction(searchActivityPhoto);
    }

    /**
     * Maps the id of a clicked control to the dialog for that criterion; ids not listed are
     * ignored.
     */
    @Override
    public void executeAction(int actionId, Object data)
    {
        switch (actionId)
        {
            case R.id.search_activity_category:
                showFilterCategory();
                break;
            case R.id.search_activity_subcategory:
                showFilterSubCategory();
                break;
            case R.id.search_activity_type:
                showFilterType();
                break;
            case R.id.search_activity_inzerent:
                showFilterAdvertiserType();
                break;
            case R.id.search_activity_sort:
                showFilterSort();
                break;
            case R.id.search_activity_country:
                showFilterCountry();
                break;
            case R.id.search_activity_kraj:
                showFilterRegions();
                break;
            case R.id.search_activity_okres:
                showFilterDistricts();
                break;
            case R.id.search_activity_city:
                showFilterCities();
                break;
            case R.id.search_activity_cena:
                showFilterPrice();
                break;
            case R.id.search_activity_vzdialenost:
                showFilterDistance();
                break;
            case R.id.search_activity_photo:
                showFilterPhoto();
                break;
        }
    }

    /**
     * Each simple code-list dialog below follows one pattern: load the named list for
     * AppData.Language, set a title, and on selection store the first item's code id and show its
     * name.
     */
    private void showFilterPhoto()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_adimages", DbAdapterHelper.INSTANCE, AppData.Language);
        cl.TitleResId = R.string.dialog_title_photo_type;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                // Only the first item of the selection is used.
                CodeListItem selectedItem = value.get(0);
                photo = selectedItem.getCodeId();
                searchActivityPhoto.setText(selectedItem.getName());
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Regions are loaded for the current countryId, so the list depends on the country picked
     * before.
     */
    private void showFilterRegions()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_regions", DbAdapterHelper.INSTANCE,
                AppData.Language, countryId, true);
        cl.TitleResId = R.string.dialog_title_region;
        // Adds an extra all entry to the list.
        cl.AddAllItems = true;

        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                int newValue = selectedItem.getCodeId();

                searchActivityKraj.setText(selectedItem.getName());

                // Only a changed region clears the district and city, because those lists are
                // filtered by the region; picking the same region again keeps them.
                if (newValue != regionId)
                {
                    regionId = newValue;
                    districtId = 0;
                    cityId = 0;
                    searchActivityOkres.setText("");
                    searchActivityCity.setText("");
                }
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Cities are loaded for the current districtId.
     */
    private void showFilterCities()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_cities", DbAdapterHelper.INSTANCE,
                AppData.Language, districtId, true);
        cl.TitleResId = R.string.dialog_title_ccity;
        cl.AddAllItems = true;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                cityId = selectedItem.getCodeId();
                searchActivityCity.setText(selectedItem.getName());
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Districts are loaded for the current regionId.
     */
    private void showFilterDistricts()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_districts", DbAdapterHelper.INSTANCE,
                AppData.Language, regionId, true);
        cl.TitleResId = R.string.dialog_title_district;
        cl.AddAllItems = true;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                int newValue = selectedItem.getCodeId();
                searchActivityOkres.setText(selectedItem.getName());

                // A changed district clears the chosen city, since the city list depends on it;
                // e.g. district 12 replaced by 15 sets cityId to 0 and empties the city label.
                if (newValue != districtId)
                {
                    districtId = newValue;
                    cityId = 0;
                    searchActivityCity.setText("");
                }
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * On the first tap the list is not cached yet, so a load starts and the method returns; the
     * reply handler fills categories and calls this method again, which then opens the dialog.
     */
    private void showFilterCategory()
    {
        if (categories == null)
        {
            loadCategoryItems();
            return;
        }

        // Builds the dialog from the cached items rather than from the local database.
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_countries", categories);
        cl.TitleResId = R.string.dialog_title_category;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                categoryId = selectedItem.getCodeId();
                searchActivityCategory.setText(selectedItem.getName());
                // A new category invalidates the chosen subcategory and its cached list, so the
                // next subcategory tap fetches the list for the new category.
                subCategoryId = 0;
                subCategories = null;

                // A category id of zero or less grays the subcategory field as in initActions; any
                // other id restores the colors saved in txtColors.
                if (categoryId <= 0)
                {
                    searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
                    searchActivitySubcategoryLb.setTextColor(Color.GRAY);
                    searchActivitySubcategory.setTextColor(Color.GRAY);
                }
                else
                {
                    searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
                    searchActivitySubcategoryLb.setTextColor(txtColors);
                    searchActivitySubcategory.setTextColor(txtColors);
                }
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Does nothing without a positive categoryId, because the subcategory list is fetched per
     * category.
     */
    private void showFilterSubCategory()
    {
        if (categoryId > 0)
        {
            // Same lazy load as for categories: the reply handler caches the list and calls this
            // method again.
            if (subCategories == null)
            {
                loadSubCategoryItems();
                return;
            }

            CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_countries", subCategories);
            cl.TitleResId = R.string.dialog_title_subcategory;
            // The all entry uses the default subcategory text as its label.
            cl.AddAllItems = true;
            cl.AllResourceId = R.string.search_default_text_sub_category;

            cl.SetOnValueSelected(new CodeListValueSelectedListener()
            {
                @Override
                public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
                {
                    CodeListItem selectedItem = value.get(0);
                    subCategoryId = selectedItem.getCodeId();
                    searchActivitySubcategory.setText(selectedItem.getName());
                }
            });
            cl.showDialog(modelActivity);
        }
    }

    /**
     * Countries come from the local database, with an all entry labelled by the same default text
     * initActions shows.
     */
    private void showFilterCountry()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_countries", DbAdapterHelper.INSTANCE,
                AppData.Language);
        cl.TitleResId = R.string.dialog_title_country;
        cl.AddAllItems = true;
        cl.AllResourceId = R.string.search_default_country_new;

        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                int newValue = selectedItem.getCodeId();
                searchActivityCountry.setText(selectedItem.getName());

                // A changed country clears region, district and city together, since each of those
                // lists depends on the level above.
                if (newValue != countryId)
                {
                    countryId = newValue;
                    regionId = 0;
                    districtId = 0;
                    cityId = 0;

                    searchActivityKraj.setText("");
                    searchActivityOkres.setText("");
                    searchActivityCity.setText("");
                }
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Selecting an ad type stores its code id and shows its name.
     */
    private void showFilterType()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("CL_AdTypes", DbAdapterHelper.INSTANCE,
                AppData.Language);
        cl.TitleResId = R.string.dialog_title_ad_type;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                typeId = selectedItem.getCodeId();
                searchActivityType.setText(selectedItem.getName());
            }
        });
        cl.showDialog(modelActivity);
    }

    private void showFilterAdvertiserType()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_advertisertypes",
                DbAdapterHelper.INSTANCE, AppData.Language);
        cl.TitleResId = R.string.dialog_title_advertiser_type;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                advertiserTypeId = selectedItem.getCodeId();
                searchActivityInzerent.setText(selectedItem.getName());
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Sort works like the other code lists but keeps the item code instead of the code id.
     */
    private void showFilterSort()
    {
        CodeListDialog cl = CodeListHelper.createCodeListDialog("cl_adsorts", DbAdapterHelper.INSTANCE, AppData.Language);
        cl.TitleResId = R.string.dialog_title_sort;
        cl.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                CodeListItem selectedItem = value.get(0);
                // The code string, not the numeric id, is what saveFilter writes to
                // SearchData.SortCode.
                sort = selectedItem.getCode();

                searchActivitySort.setText(selectedItem.getName());
            }
        });
        cl.showDialog(modelActivity);
    }

    /**
     * Opens a from-to dialog preset with the current bounds and decodes the selection into
     * priceFrom and priceTo.
     */
    private void showFilterPrice()
    {
        CodeListDialogFromTo dialog = DialogHelper.getDialogPriceFromTo(modelActivity);
        // The current bounds are added in order from, then to, so the dialog shows the present
        // range.
        dialog.SelectedIds.add(priceFrom);
        dialog.SelectedIds.add(priceTo);

        dialog.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                // Decodes the selection: nothing selected clears both bounds, one item sets only
                // the lower bound, a null first item sets only the upper bound, and two items set
                // both, e.g. items with ids 100 and 500 give priceFrom 100 and priceTo 500.
                if (value == null || value.size() == 0)
                {
                    priceFrom = 0;
                    priceTo = 0;
                }
                else if (value.size() == 1)
                {
                    priceFrom = value.get(0).getCodeId();
                    priceTo = 0;
                }
                else if (value.get(0) == null)
                {
                    // A null first item means only an upper bound was chosen.
                    priceFrom = 0;
                    priceTo = value.get(1).getCodeId();
                }
                else
                {
                    priceFrom = value.get(0).getCodeId();
                    priceTo = value.get(1).getCodeId();
                }

                searchActivityCena.setText(CodeListDialogFromTo.getFormatedFromToString(priceFrom,
                        priceTo, "EUR", 0, modelActivity));
            }
        });
        dialog.showDialog(modelActivity);
    }

    /**
     * Same decoding as showFilterPrice, applied to the distance range and formatted in "km".
     */
    private void showFilterDistance()
    {
        CodeListDialogFromTo dialog = DialogHelper.getDialogDistanceFromTo(modelActivity);
        dialog.SelectedIds.add(distanceFrom);
        dialog.SelectedIds.add(distanceTo);

        dialog.SetOnValueSelected(new CodeListValueSelectedListener()
        {
            @Override
            public void onValueSelected(String codeListName, ArrayList<CodeListItem> value)
            {
                // Nothing selected clears both bounds; one item sets only distanceFrom.
                if (value == null || value.size() == 0)
                {
                    distanceFrom = 0;
                    distanceTo = 0;
                }
                else if (value.size() == 1)
                {
                    distanceFrom = value.get(0).getCodeId();
                    distanceTo = 0;
                }
                else if (value.get(0) == null)
                {
                    distanceFrom = 0;
                    distanceTo = value.get(1).getCodeId();
                }
                else
                {
                    distanceFrom = value.get(0).getCodeId();
                    distanceTo = value.get(1).getCodeId();
                }
                searchActivityVzdialenost.setText(CodeListDialogFromTo.getFormatedFromToString(distanceFrom, distanceTo,
                        "km", 0, modelActivity));
            }
        });
        dialog.showDialog(modelActivity);
    }

    /**
     * Creates the proxy once and sets a listener shared by both category loads; a second call
     * keeps the proxy already made.
     */
    private void initProxy()
    {
        // Without this check a new proxy and listener would be made on every load.
        if (proxy == null)
        {
            proxy = new MicroJobProxy();
            proxy.setProxyAsynchListener(new ProxyAsynchListener()
            {
                @Override
                public void onLoadCompleted(String method, UUID requestID, int count, int state, Object value)
                {
                    // Handles only a reply whose request id is the same object as the id stored by
                    // the last load; after a newer load, replies to the older one are ignored.
                    if (requestID == id)
                    {
                        // An "Error" reply closes the loading dialog and shows the communication
                        // error with true; the final else branch below passes false.
                        if (method.equals("Error"))
                        {
                            progress.cancel();
                            progress = null;
                            proxy.showComminicationError(modelActivity, true);
                        }
                        else
                        {
                            // A reply counts as loaded only when state is not -1 and value is
                            // non-null. Anything else is reported through the generic
                            // communication error.
                            if (method.equals("GetCategories") && state != -1 && value != null)
                            {
                                // Converts each Category into a CodeListItem with its category id
                                // and name, replacing any cached list.
                                ArrayList<Category> items = (ArrayList<Category>) value;
                                categories = new ArrayList<CodeListItem>();
                                for (Category category : items)
                                {
                                    CodeListItem cl = new CodeListItem();
                                    cl.setCodeId(category.getCategoryId());
                                    cl.setName(category.getName());
                                    categories.add(cl);
                                }
                                progress.cancel();
                                progress = null;
                                // Reopens the dialog now that the list is cached, finishing the
                                // tap that started the load.
                                showFilterCategory();

                            }
                            else if (method.equals("GetSubCategories") && state != -1 && value != null)
                            {
                                ArrayList<Category> items = (ArrayList<Category>) value;
                                subCategories = new ArrayList<CodeListItem>();
                                for (Category category : items)
                                {
                                    CodeListItem cl = new CodeListItem();
                                    cl.setCodeId(category.getCategoryId());
                                    cl.setName(category.getName());
                                    subCategories.add(cl);
                                }
                                progress.cancel();
                                progress = null;
                                // Reopens the subcategory dialog, which now finds the cached list
                                // for the current category.
                                showFilterSubCategory();
                            }
                            else
                            {
                                // A reply with state -1, a null value or an unexpected method name
                                // clears the loading dialog and reports the error.
                                progress.cancel();
                                progress = null;
                                proxy.showComminicationError(modelActivity, false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * initProxy must run first so the listener is in place before the request is sent.
     */
    public void loadCategoryItems()
    {
        initProxy();
        progress = LoadingDialog.showDialog(modelActivity, "sk");
        // The returned id is kept so the listener can match the reply to this request.
        id = proxy.GetCategoriesAsynch();
    }

    /**
     * Uses the current categoryId, so the reply is the list for the category chosen when the load
     * started.
     */
    public void loadSubCategoryItems()
    {
        initProxy();
        progress = LoadingDialog.showDialog(modelActivity, "sk");
        // Overwrites id, so a categories request still running has its reply ignored.
        id = proxy.GetSubCategoriesAsynch(categoryId);
    }
}
