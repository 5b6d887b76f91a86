/*
 * Maps Ad objects to rows of the SQLite table ad through the shared DbAdapterHelper.INSTANCE.
 * TABLE_CREATE, the projection in getCursor, fillEntity, insertEntity and updateEntity each list
 * the same columns, so adding a column means editing all five as well as the upgrade code in
 * AdStorage. Each data method records whether the database was already open, opens it, does its
 * work and closes it only if it opened it itself, which lets a caller keep one session open across
 * several calls. Rows are keyed by the autoincrement FavouriteAddId, and callers pass WHERE
 * filters as raw SQL strings.
 */
package sk.weldafen.microjob.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import sk.weldafen.microjob.entity.Ad;

public class AdStorageGen {

	/**
	 * Also written as the literal ad in the ALTER TABLE statements of AdStorage.UpgradeDatabase,
	 * so renaming it means editing those too.
	 */
	public static final String DATABASE_TABLE = "ad";

	/**
	 * Shared singleton; its open state is read and changed by every data method below, so the
	 * isOpen check taken before open decides which call closes it.
	 */
	private DbAdapterHelper _db = DbAdapterHelper.INSTANCE;
	/**
	 * Local primary key, assigned by SQLite on insert and used as the key for lookup, update and
	 * delete; it is a separate value from COLUMN_ADID.
	 */
	public static final String COLUMN_FAVOURITEADDID ="FavouriteAddId";
	/**
	 * Carries no unique constraint, so the same ad_id may appear on several rows.
	 */
	public static final String COLUMN_ADID ="ad_id";
	public static final String COLUMN_IMAGEURL ="ImageUrl";
	public static final String COLUMN_NAME ="Name";
	public static final String COLUMN_DESCRIPTION ="Description";
	public static final String COLUMN_PRICE ="Price";
	public static final String COLUMN_CURRENCY ="Currency";
	public static final String COLUMN_DISTANCE ="Distance";
	public static final String COLUMN_LATITUDE ="Latitude";
	public static final String COLUMN_LONGITUDE ="Longitude";
	public static final String COLUMN_TOP ="Top";
	public static final String COLUMN_STATE ="State";
	public static final String COLUMN_CATEGORYID ="CategoryId";
	public static final String COLUMN_CATEGORYNAME ="CategoryName";
	public static final String COLUMN_TYPEID ="TypeId";
	public static final String COLUMN_ADVERTISERTYPEID ="AdvertiserTypeId";
	public static final String COLUMN_ADVERTISERNAME ="AdvertiserName";
	public static final String COLUMN_FIRM ="Firm";
	public static final String COLUMN_COUNTRYID ="CountryId";
	public static final String COLUMN_CITYID ="CityId";
	public static final String COLUMN_CITY ="City";
	public static final String COLUMN_COUNTRY ="Country";
	public static final String COLUMN_STREET ="Street";
	public static final String COLUMN_ZIP ="Zip";
	public static final String COLUMN_CITYOTHER ="City_Other";
	public static final String COLUMN_PRICETYPEID ="PriceTypeId";
	public static final String COLUMN_PRICETYPE ="PriceType";
	public static final String COLUMN_URL ="Url";
	public static final String COLUMN_REGIONID ="RegionId";
	public static final String COLUMN_DISTRICTID ="DistrictId";
	public static final String COLUMN_CURRENCYID ="CurrencyId";
	public static final String COLUMN_IMPORTANT ="Important";
	public static final String COLUMN_FAVOURITE ="Favourite";
	public static final String COLUMN_ADVERTISERSURNAME ="AdvertiserSurname";
	public static final String COLUMN_PRICEDEAL ="PriceDeal";
    public static final String COLUMN_PRICEINTEXT ="PriceInText";
    
    public static final String COLUMN_PHONE = "Phone";
    public static final String COLUMN_EMAIL ="Email";
    /**
     * These four columns are added to older tables by AdStorage.UpgradeDatabase with defaults; new
     * installs create them here, and both definitions must stay in step.
     */
    public static final String COLUMN_EMAILDISPLAY ="EmailDisplay";
    public static final String COLUMN_CATEGORYID2 ="CategoryId2";
    public static final String COLUMN_CATEGORYNAME2 ="CategoryName2";
    public static final String COLUMN_HIGHLIGHT ="Highlight";
    
	
	

	/**
	 * Every column except the key is NOT NULL with no default, so an insert must supply all of
	 * them: a null string from an Ad getter makes SQLiteDatabase.insert fail and return -1. Price
	 * is declared Float while Distance, Latitude and Longitude are Double; SQLite gives all four
	 * REAL affinity.
	 */
	public static final String TABLE_CREATE = "create table " + DATABASE_TABLE
			+ "(" +
			COLUMN_FAVOURITEADDID +" Integer primary key autoincrement," +
			COLUMN_ADID +" Integer NOT NULL," +
			COLUMN_IMAGEURL +" Text NOT NULL," +
			COLUMN_NAME +" Text NOT NULL," +
			COLUMN_DESCRIPTION +" Text NOT NULL," +
			COLUMN_PRICE +" Float NOT NULL," +
			COLUMN_CURRENCY +" Text NOT NULL," +
			COLUMN_DISTANCE +" Double NOT NULL," +
			COLUMN_LATITUDE +" Double NOT NULL," +
			COLUMN_LONGITUDE +" Double NOT NULL," +
			COLUMN_TOP +" Integer NOT NULL," +
			COLUMN_STATE +" Integer NOT NULL," +
			COLUMN_CATEGORYID +" Integer NOT NULL," +
			COLUMN_CATEGORYNAME +" Text NOT NULL," +
			COLUMN_TYPEID +" Integer NOT NULL," +
			COLUMN_ADVERTISERTYPEID +" Integer NOT NULL," +
			COLUMN_ADVERTISERNAME +" Text NOT NULL," +
			COLUMN_FIRM +" Text NOT NULL," +
			COLUMN_COUNTRYID +" Integer NOT NULL," +
			COLUMN_CITYID +" Integer NOT NULL," +
			COLUMN_CITY +" Text NOT NULL," +
			COLUMN_COUNTRY +" Text NOT NULL," +
			COLUMN_STREET +" Text NOT NULL," +
			COLUMN_ZIP +" Text NOT NULL," +
			COLUMN_CITYOTHER +" Text NOT NULL," +
			COLUMN_PRICETYPEID +" Integer NOT NULL," +
			COLUMN_PRICETYPE +" Text NOT NULL," +
			COLUMN_URL +" Text NOT NULL," +
			COLUMN_REGIONID +" Integer NOT NULL," +
			COLUMN_DISTRICTID +" Integer NOT NULL," +
			COLUMN_CURRENCYID +" Integer NOT NULL," +
			COLUMN_IMPORTANT +" Integer NOT NULL," +
			COLUMN_FAVOURITE +" Integer NOT NULL," +
			COLUMN_ADVERTISERSURNAME +" Text NOT NULL," +
			COLUMN_PRICEDEAL +" Integer NOT NULL," +
			COLUMN_PRICEINTEXT +" Integer NOT NULL," +
			COLUMN_PHONE +" Text NOT NULL," +
			COLUMN_EMAIL +" Text NOT NULL," +
			COLUMN_EMAILDISPLAY + " Integer NOT NULL," +
			COLUMN_CATEGORYID2 + " Integer NOT NULL," +
			COLUMN_CATEGORYNAME2 +" Text NOT NULL," +
			COLUMN_HIGHLIGHT +" Integer NOT NULL" +
			");";

	/**
	 * Reads only the cursor's current row and does not move it. Each column is located by name
	 * with getColumnIndex, which gives -1 for a column absent from the cursor, so every column
	 * read here must also be in getCursor's projection.
	 */
	protected Ad fillEntity(Cursor cursor)
	{
		Ad result = new Ad();

		result.setAdId(cursor.getInt(cursor.getColumnIndex(COLUMN_ADID)));
		result.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGEURL)));
		result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		result.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
		result.setPrice(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE)));
		result.setCurrency(cursor.getString(cursor.getColumnIndex(COLUMN_CURRENCY)));
		result.setDistance(cursor.getDouble(cursor.getColumnIndex(COLUMN_DISTANCE)));
		result.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
		result.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		result.setTop(cursor.getInt(cursor.getColumnIndex(COLUMN_TOP)));
		result.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
		result.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORYID)));
		result.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORYNAME)));
		result.setTypeId(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPEID)));
		result.setAdvertiserTypeId(cursor.getInt(cursor.getColumnIndex(COLUMN_ADVERTISERTYPEID)));
		result.setAdvertiserName(cursor.getString(cursor.getColumnIndex(COLUMN_ADVERTISERNAME)));
		result.setFirm(cursor.getString(cursor.getColumnIndex(COLUMN_FIRM)));
		result.setCountryId(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNTRYID)));
		result.setCityId(cursor.getInt(cursor.getColumnIndex(COLUMN_CITYID)));
		result.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
		result.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
		result.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_STREET)));
		result.setZip(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP)));
		result.setCityOther(cursor.getString(cursor.getColumnIndex(COLUMN_CITYOTHER)));
		result.setPriceTypeId(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICETYPEID)));
		result.setPriceType(cursor.getString(cursor.getColumnIndex(COLUMN_PRICETYPE)));
		result.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
		result.setRegionId(cursor.getInt(cursor.getColumnIndex(COLUMN_REGIONID)));
		result.setDistrictId(cursor.getInt(cursor.getColumnIndex(COLUMN_DISTRICTID)));
		result.setCurrencyId(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENCYID)));
		result.setImportant(cursor.getInt(cursor.getColumnIndex(COLUMN_IMPORTANT)));
		result.setFavourite(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVOURITE)));
		// The key is read back so the entity carries it into later update or delete calls.
		result.setFavouriteAddId(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVOURITEADDID)));
		result.setAdvertiserSurname(cursor.getString(cursor.getColumnIndex(COLUMN_ADVERTISERSURNAME)));
		result.setPriceDeal(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICEDEAL)));
		result.setPriceInText(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICEINTEXT)));
		
		result.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
		result.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
		result.setEmailDisplay(cursor.getInt(cursor.getColumnIndex(COLUMN_EMAILDISPLAY)));
		result.setCategoryId2(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORYID2)));
		result.setCategoryName2(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORYNAME2)));
		result.setHighlight(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT)));
		
		return result;
	}
	
	/**
	 * Null orderBy leaves row order to SQLite.
	 */
	protected Cursor getCursor(String filter)
	{
		return getCursor(filter, null);
	}
	
   /**
    * Selects every column with DISTINCT; because FavouriteAddId is in the projection, rows are
    * already unique and DISTINCT drops nothing. filter is the raw WHERE clause with no bind
    * arguments, and a null or empty filter returns all rows. Group by, having and limit are passed
    * as null. The caller owns the returned cursor and must close it, and the database must already
    * be open.
    */
   protected Cursor getCursor(String filter, String orderBy)
   {
       Cursor cursor = _db.database.query(true, DATABASE_TABLE,
                          new String[] { COLUMN_ADID, COLUMN_IMAGEURL,
                          COLUMN_NAME, COLUMN_DESCRIPTION, COLUMN_PRICE,
						  COLUMN_CURRENCY, COLUMN_DISTANCE, COLUMN_LATITUDE,
						  COLUMN_LONGITUDE, COLUMN_TOP, COLUMN_STATE,
						  COLUMN_CATEGORYID, COLUMN_CATEGORYNAME, COLUMN_TYPEID,
						  COLUMN_ADVERTISERTYPEID, COLUMN_ADVERTISERNAME, COLUMN_FIRM,
						  COLUMN_COUNTRYID, COLUMN_CITYID, COLUMN_CITY,
						  COLUMN_COUNTRY, COLUMN_STREET, COLUMN_ZIP,
						  COLUMN_CITYOTHER, COLUMN_PRICETYPEID, COLUMN_PRICETYPE,
						  COLUMN_URL, COLUMN_REGIONID, COLUMN_DISTRICTID,
						  COLUMN_CURRENCYID, COLUMN_IMPORTANT, COLUMN_FAVOURITE,
						  COLUMN_FAVOURITEADDID, COLUMN_ADVERTISERSURNAME, COLUMN_PRICEDEAL,
						  COLUMN_PRICEINTEXT, COLUMN_PHONE, COLUMN_EMAIL,
						  COLUMN_EMAILDISPLAY, COLUMN_CATEGORYID2, COLUMN_CATEGORYNAME2,
						  COLUMN_HIGHLIGHT 					    										  
                          },
						  filter, null, null, null, orderBy, null);

       return cursor;

   }
   
	/**
	 * Throws android.database.SQLException, which is unchecked, when no row has this key, after
	 * closing the cursor and, if this call opened it, the database;
	 * AdStorage.getAdByfavouriteAddId passes this straight to its caller.
	 */
	protected Ad getEntityByFavouriteAddId(int favouriteAddId)
	{
		Ad result;
		// Remember whether a caller already holds the database open, so the close below only
		// undoes this method's own open.
		boolean isOpenDB = _db.isOpen();
		_db.open();
		
		Cursor cursor = getCursor(COLUMN_FAVOURITEADDID + " = " + favouriteAddId);

		// Both checks guard the same empty case: moveToFirst returns false on an empty cursor.
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			cursor.close();
			if(!isOpenDB)
				_db.close();
			throw new SQLException("No item found for primary key: " + favouriteAddId);
		}

		result = fillEntity(cursor);
		cursor.close();
		
		if(!isOpenDB)
			_db.close();

		return result;
	}
   
   /**
    * Returns an empty list, never null, when nothing matches. Example: filter ad_id=5 with two
    * matching rows yields a list of two, in orderBy order, or SQLite's own order when orderBy is
    * null or empty.
    */
   protected ArrayList<Ad> getEntities(String filter, String orderBy)
   {

       ArrayList<Ad> retVal = new ArrayList<Ad>();
       
       boolean isOpenDB = _db.isOpen();
       // open is called even when isOpen was true; the saved flag, not open itself, decides
       // whether to close later.
       _db.open();

       Cursor cursor = getCursor(filter, orderBy);
       
       if ((cursor.getCount() > 0) && cursor.moveToFirst())
       {
    	   // A do-while is used because moveToFirst has already placed the cursor on the first
    	   // row; a plain while on moveToNext would skip that row.
    	   do{
    		   retVal.add(fillEntity(cursor));
    	   }while(cursor.moveToNext());
       }
       
       cursor.close();
       
       if(!isOpenDB)
			_db.close();
       
       return retVal;
   }


	 /**
	  * FavouriteAddId is not put, so SQLite assigns the next key and any key already in the entity
	  * is ignored; the entity is not updated with the new key, so callers must take it from the
	  * return value.
	  */
	 protected int insertEntity(Ad entity)
	 {
       // Order of the puts does not matter, since ContentValues is keyed by column name.
       ContentValues insertValues = new ContentValues();
       insertValues.put(COLUMN_ADID, entity.getAdId());
	   insertValues.put(COLUMN_IMAGEURL, entity.getImageUrl());
	   insertValues.put(COLUMN_NAME, entity.getName());
	   insertValues.put(COLUMN_DESCRIPTION, entity.getDescription());
	   insertValues.put(COLUMN_PRICE, entity.getPrice());
	   insertValues.put(COLUMN_CURRENCY, entity.getCurrency());
	   insertValues.put(COLUMN_DISTANCE, entity.getDistance());
	   insertValues.put(COLUMN_LATITUDE, entity.getLatitude());
	   insertValues.put(COLUMN_LONGITUDE, entity.getLongitude());
	   insertValues.put(COLUMN_TOP, entity.getTop());
	   insertValues.put(COLUMN_STATE, entity.getState());
	   insertValues.put(COLUMN_CATEGORYID, entity.getCategoryId());
	   insertValues.put(COLUMN_CATEGORYNAME, entity.getCategoryName());	   
	   insertValues.put(COLUMN_TYPEID, entity.getTypeId());
	   insertValues.put(COLUMN_ADVERTISERTYPEID, entity.getAdvertiserTypeId());
	   insertValues.put(COLUMN_ADVERTISERNAME, entity.getAdvertiserName());
	   insertValues.put(COLUMN_FIRM, entity.getFirm());
	   insertValues.put(COLUMN_COUNTRYID, entity.getCountryId());
	   insertValues.put(COLUMN_CITYID, entity.getCityId());
	   insertValues.put(COLUMN_CITY, entity.getCity());
	   insertValues.put(COLUMN_COUNTRY, entity.getCountry());
	   insertValues.put(COLUMN_STREET, entity.getStreet());
	   insertValues.put(COLUMN_ZIP, entity.getZip());
	   insertValues.put(COLUMN_CITYOTHER, entity.getCityOther());
	   insertValues.put(COLUMN_PRICETYPEID, entity.getPriceTypeId());
	   insertValues.put(COLUMN_PRICETYPE, entity.getPriceType());
	   insertValues.put(COLUMN_URL, entity.getUrl());
	   insertValues.put(COLUMN_REGIONID, entity.getRegionId());
	   insertValues.put(COLUMN_DISTRICTID, entity.getDistrictId());
	   insertValues.put(COLUMN_CURRENCYID, entity.getCurrencyId());
	   insertValues.put(COLUMN_IMPORTANT, entity.getImportant());
	   insertValues.put(COLUMN_FAVOURITE, entity.getFavourite());	   
	   insertValues.put(COLUMN_ADVERTISERSURNAME, entity.getAdvertiserSurname());
	   insertValues.put(COLUMN_PRICEDEAL, entity.getPriceDeal());
	   insertValues.put(COLUMN_PRICEINTEXT, entity.getPriceInText());
	   
	   insertValues.put(COLUMN_PHONE, entity.getPhone());
	   insertValues.put(COLUMN_EMAIL, entity.getEmail());
	   insertValues.put(COLUMN_EMAILDISPLAY, entity.getEmailDisplay());
	   insertValues.put(COLUMN_CATEGORYID2, entity.getCategoryId2());
	   insertValues.put(COLUMN_CATEGORYNAME2, entity.getCategoryName2());
	   insertValues.put(COLUMN_HIGHLIGHT, entity.getHighlight());
	   
	   // Values are built before opening, so the database is open only for the insert itself.
	   boolean isOpenDB = _db.isOpen();
       _db.open();
       
       // insert returns the new row id as a long, or -1 on failure such as a NOT NULL violation;
       // the int cast keeps -1 and is exact while ids stay within int range.
       int retVal = (int)_db.database.insert(DATABASE_TABLE, null, insertValues);
       
       if(!isOpenDB)
			_db.close();
       
       return retVal;
	 }
	 
	 /**
	  * Overwrites every column except the key, including ad_id, on the row whose FavouriteAddId
	  * equals entity.getFavouriteAddId(). Returns true only when exactly one row changed; a key
	  * with no row gives a count of 0 and false.
	  */
	 protected boolean updateEntity(Ad entity)
	 {
       ContentValues updateValues = new ContentValues();
       updateValues.put(COLUMN_ADID, entity.getAdId());
	   updateValues.put(COLUMN_IMAGEURL, entity.getImageUrl());
	   updateValues.put(COLUMN_NAME, entity.getName());
	   updateValues.put(COLUMN_DESCRIPTION, entity.getDescription());
	   updateValues.put(COLUMN_PRICE, entity.getPrice());
	   updateValues.put(COLUMN_CURRENCY, entity.getCurrency());
	   updateValues.put(COLUMN_DISTANCE, entity.getDistance());
	   updateValues.put(COLUMN_LATITUDE, entity.getLatitude());
	   updateValues.put(COLUMN_LONGITUDE, entity.getLongitude());
	   updateValues.put(COLUMN_TOP, entity.getTop());
	   updateValues.put(COLUMN_STATE, entity.getState());
	   updateValues.put(COLUMN_CATEGORYID, entity.getCategoryId());
	   updateValues.put(COLUMN_CATEGORYNAME, entity.getCategoryName());	   
	   updateValues.put(COLUMN_TYPEID, entity.getTypeId());
	   updateValues.put(COLUMN_ADVERTISERTYPEID, entity.getAdvertiserTypeId());
	   updateValues.put(COLUMN_ADVERTISERNAME, entity.getAdvertiserName());
	   updateValues.put(COLUMN_FIRM, entity.getFirm());
	   updateValues.put(COLUMN_COUNTRYID, entity.getCountryId());
	   updateValues.put(COLUMN_CITYID, entity.getCityId());
	   updateValues.put(COLUMN_CITY, entity.getCity());
	   updateValues.put(COLUMN_COUNTRY, entity.getCountry());
	   updateValues.put(COLUMN_STREET, entity.getStreet());
	   updateValues.put(COLUMN_ZIP, entity.getZip());
	   updateValues.put(COLUMN_CITYOTHER, entity.getCityOther());
	   updateValues.put(COLUMN_PRICETYPEID, entity.getPriceTypeId());
	   updateValues.put(COLUMN_PRICETYPE, entity.getPriceType());
	   updateValues.put(COLUMN_URL, entity.getUrl());
	   updateValues.put(COLUMN_REGIONID, entity.getRegionId());
	   updateValues.put(COLUMN_DISTRICTID, entity.getDistrictId());
	   updateValues.put(COLUMN_CURRENCYID, entity.getCurrencyId());
	   updateValues.put(COLUMN_IMPORTANT, entity.getImportant());
	   updateValues.put(COLUMN_FAVOURITE, entity.getFavourite());	   
	   updateValues.put(COLUMN_ADVERTISERSURNAME, entity.getAdvertiserSurname());
	   updateValues.put(COLUMN_PRICEDEAL, entity.getPriceDeal());
	   updateValues.put(COLUMN_PRICEINTEXT, entity.getPriceInText());
	   
	   updateValues.put(COLUMN_PHONE, entity.getPhone());
	   updateValues.put(COLUMN_EMAIL, entity.getEmail());
	   updateValues.put(COLUMN_EMAILDISPLAY, entity.getEmailDisplay());
	   updateValues.put(COLUMN_CATEGORYID2, entity.getCategoryId2());
	   updateValues.put(COLUMN_CATEGORYNAME2, entity.getCategoryName2());
	   updateValues.put(COLUMN_HIGHLIGHT, entity.getHighlight());
	   
	   boolean result = false;
	   boolean isOpenDB = _db.isOpen();
       _db.open();
       
       // The WHERE clause is an exact primary key match, so the count is 0 or 1.
       if (_db.database.update(DATABASE_TABLE, updateValues, COLUMN_FAVOURITEADDID + " = " + entity.getFavouriteAddId(), null) == 1)
          result = true;
       
       // Same rule as the other methods: close only if this call opened it.
       if(!isOpenDB)
			_db.close();
       
       return result;
	 }
	 
	 /**
	  * Deletes by primary key, so the row count is 0 or 1; false means no row had that key.
	  */
	 protected boolean deleteEntity(int favouriteAddId)
	 {
	   boolean result = false;
	   boolean isOpenDB = _db.isOpen();
       _db.open();
       
       if (_db.database.delete(DATABASE_TABLE, COLUMN_FAVOURITEADDID + " = " + favouriteAddId, null) == 1)
          result = true;
       
       if(!isOpenDB)
			_db.close();
       
       return result;
	 }	 
}
