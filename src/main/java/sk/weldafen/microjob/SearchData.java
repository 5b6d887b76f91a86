/*
 * Holds the current ad search filters as static fields shared across the app, with helpers that
 * reset them and fill default names from code-list tables in the database. clearAllFilters zeroes
 * every id and the price and distance bounds, blanks the names and reloads the country name.
 * setDefaultSort then fills an empty sort from the cl_adsorts list.
 */
package sk.weldafen.microjob;

import android.content.Context;

import sk.welvilor.common.codelist.CodeLisItemStorage;
import sk.welvilor.common.codelist.CodeListItem;
import sk.weldafen.microjob.storage.DbAdapterHelper;

public class SearchData {

	public static int CategoryId      ;
	public static int SubCategoryId   ;
	public static int TypeId          ;
	public static int CountryId       ;
	public static int RegionId        ;
	public static int DistrictId      ;
	public static int CityId          ;
	public static int AdvertiserTypeId;
	public static int ImageId         ;
	public static int IntervalId      ;
	public static float PriceFrom       ;
	public static float PriceTo         ;
	public static double DistanceFrom     ;
	public static double DistanceTo       ;
	public static String SearchText     ;
	public static String SortCode       ;
	public static String SortName       ;
	public static String CategoryName   ;
	public static String SubCategoryName;
	public static String TypeName       ;
	public static String CountryName    ;
	public static String RegionName     ;
	public static String DistrictName   ;
	public static String CityName       ;
	public static String AdvertiserTypeName;
	public static String ImageName         ;

	
	/**
	 * setup default sort
	 */
	public static void setDefaultSort(Context context){
		
		// SortCode must be non-null here, so clearAllFilters, which sets it to an empty string,
		// has to run first; an empty code is what triggers loading the default.
		if (SortCode.length()==0) {
		  // set default sort 1
		  boolean isOpen = DbAdapterHelper.INSTANCE.isOpen();
		  DbAdapterHelper.INSTANCE.open();
		  CodeLisItemStorage storage = new CodeLisItemStorage(
				  "cl_adsorts",DbAdapterHelper.INSTANCE.database); 
		  // Code id 1 of the sort list, in the current AppData.Language, serves as the default
		  // sort; both its code and its display name are stored.
		  CodeListItem cli = storage.getCodeListByCodeId(1, AppData.Language);
		  SortCode = cli.getCode();
		  SortName = cli.getName();
		  if (!isOpen) DbAdapterHelper.INSTANCE.close();
		}
	}
	
	public static void clearAllFilters(Context context){
		CategoryId = 0;
		SubCategoryId = 0;
		TypeId = 0;
		CountryId= 0;
		RegionId = 0;
		DistrictId = 0;
		CityId = 0;
		AdvertiserTypeId = 0;
		ImageId          = 0;
		IntervalId = 0;
		PriceFrom = 0;
		PriceTo =0;
		DistanceFrom = 0;
		DistanceTo =0;
		SearchText ="";
		SortCode       ="";
		SortName       ="";
		CategoryName   ="";
		SubCategoryName="";
		TypeName       ="";
		// Uses the same open and close pattern as setDefaultSort; the country name comes from code
		// id 1 of cl_countries, while CountryId is reset to 0.
		boolean isOpen = DbAdapterHelper.INSTANCE.isOpen();
		DbAdapterHelper.INSTANCE.open();
		CodeLisItemStorage storage = new CodeLisItemStorage(
				  "cl_countries",DbAdapterHelper.INSTANCE.database); 
		CodeListItem cli = storage.getCodeListByCodeId(1, AppData.Language);
		CountryName = cli.getName();
		if (!isOpen) DbAdapterHelper.INSTANCE.close();
		RegionName     ="";
		DistrictName   ="";
		CityName       ="";
		AdvertiserTypeName="";
		ImageName         ="";
	}
}
