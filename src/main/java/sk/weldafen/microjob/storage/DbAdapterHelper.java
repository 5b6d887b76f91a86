/*
 * Keeps one process-wide handle to the local SQLite database named by DATABASE_NAME, and creates
 * or migrates its schema. Callers get the shared instance from Create, then call open to obtain a
 * database, which the nested helper creates or upgrades on first access; close releases it until
 * the next open. On creation the helper builds the ad table and then asks each code-list class to
 * create its own tables. On upgrade it passes the old and new versions to the ad storage and then
 * to the same code-list classes, in the same order.
 */
package sk.weldafen.microjob.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sk.welvilor.common.IDbAdapter;

public class DbAdapterHelper implements IDbAdapter{

	private static final String DATABASE_NAME = "microjob";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an older file; for
	 * example a database stored at version 1 reaches onUpgrade with oldVersion 1 and newVersion 2.
	 */
	private static final int DATABASE_VERSION = 2;

	private Context context ;
	private DBOpenHelper dbHelper;
	/**
	 * Null until the first open; open reuses it while it stays open and replaces it once it has
	 * been closed.
	 */
	public  SQLiteDatabase database;
	public static DbAdapterHelper INSTANCE;
	
	/**
	 * Builds the instance on the first call only; later calls return it and ignore their context,
	 * so the database stays bound to the first context passed in.
	 */
	public static DbAdapterHelper Create(Context context){
		if(INSTANCE == null)
			INSTANCE = new DbAdapterHelper(context);
		return INSTANCE;
	};
	
	private DbAdapterHelper(Context context) {
		this.context = context;
		// Constructing the helper does not touch the file; creation or upgrade happens on the
		// first getWritableDatabase or getReadableDatabase call made in open.
		this.dbHelper = new DBOpenHelper(this.context, DATABASE_NAME,	null, DATABASE_VERSION);
	
	}

	/**
	 * Needs an earlier open, because database is null until then.
	 */
	public void close() {
		database.close();
	}

	/**
	 * Returns the cached handle while it is open; otherwise it tries a writable one and, if that
	 * throws SQLiteException, falls back to a readable one, whose own failure goes to the caller.
	 */
	public SQLiteDatabase open() throws SQLiteException {
		if(database==null || !database.isOpen())
		{
			try {
				database = dbHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
				database = dbHelper.getReadableDatabase();
			}
		}
		return database;
	}
	
	public boolean isOpen()
	{
		return (database!=null) && database.isOpen();
	}
	
	/**
	 * Hooks schema setup into SQLiteOpenHelper, which calls onCreate when the file does not exist
	 * and onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {
		
		/**
		 * Kept so the create and upgrade calls of every code list below can be passed the context.
		 */
		private Context context;

		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			this.context = context;
			
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.w("DbAdapterHelper", "Creating database " + DATABASE_NAME + "");

			// FavouriteAddId is the local autoincrement key, separate from ad_id; every other
			// column is NOT NULL, so any insert into ad must supply a value for each of them.
			db.execSQL(
					"create table ad(FavouriteAddId Integer primary key autoincrement,"+
					"ad_id Integer NOT NULL," + 
					"ImageUrl Text NOT NULL," + 
					"Name Text NOT NULL," + 
					"Description Text NOT NULL," + 
					"Price Float NOT NULL," + 
					"Currency Text NOT NULL," + 
					"Distance Double NOT NULL," + 
					"Latitude Double NOT NULL," + 
					"Longitude Double NOT NULL," + 
					"Top Integer NOT NULL," + 
					"State Integer NOT NULL," + 
					"CategoryId Integer NOT NULL," + 
					"CategoryName Text NOT NULL," + 
					"TypeId Integer NOT NULL," + 
					"AdvertiserTypeId Integer NOT NULL," + 
					"AdvertiserName Text NOT NULL," + 
					"Firm Text NOT NULL," + 
					"CountryId Integer NOT NULL," + 
					"CityId Integer NOT NULL," + 
					"City Text NOT NULL,"+ 
					"Country Text NOT NULL,"+ 
					"Street Text NOT NULL,"+
					"Zip Text NOT NULL,"+
					"City_Other Text NOT NULL,"+
					"PriceTypeId Integer NOT NULL," + 
					"PriceType Text NOT NULL," +  
					"Url Text NOT NULL," +  

					"RegionId Integer NOT NULL," + 
					"DistrictId Integer NOT NULL," + 
					"CurrencyId Integer NOT NULL," + 
					"Important Integer NOT NULL," + 
					"Favourite Integer NOT NULL," + 
					"AdvertiserSurname Text NOT NULL"+
					",PriceDeal Integer NOT NULL"+
					",PriceInText Integer NOT NULL"+
					",Phone Text NOT NULL"+
					",Email Text NOT NULL"+
					",EmailDisplay Integer NOT NULL"+
					",CategoryId2  Integer NOT NULL"+
					",CategoryName2 Text NOT NULL"+
					",Highlight Integer NOT NULL"+
					");");

			// The code-list tables are created after the ad table, in this fixed order, all on the
			// same db handle that the helper is setting up.
			CodeListAdTypes codeListAdTypes = new CodeListAdTypes();
			codeListAdTypes.create(context, db);
			
			CodeListAdvertiserTypes codeListAdvertiserTypes = new CodeListAdvertiserTypes();
			codeListAdvertiserTypes.create(context, db);
			
			CodeListCities codeListCities = new CodeListCities();
			codeListCities.create(context, db);
			
			CodeListCountries codeListCountries = new CodeListCountries();
			codeListCountries.create(context, db);
			
			CodeListDistricts codeListDistricts = new CodeListDistricts();
			codeListDistricts.create(context, db);
			
			CodeListAdImages codeListAdImages = new CodeListAdImages();
			codeListAdImages.create(context, db);
			
			CodeListRegions codeListRegions = new CodeListRegions();
			codeListRegions.create(context, db);
			
			CodeListAdSort codeListAdSort = new CodeListAdSort();
			codeListAdSort.create(context, db);
			
			CodeListNotificationTypes codeListNotificationTypes = new CodeListNotificationTypes();
			codeListNotificationTypes.create(context, db);
			
		} // End of onCreate

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w("DbAdapterHelper", "Upgrading " + DATABASE_NAME + " from version " + oldVersion + " to "
					+ newVersion );
		
				// The ad table is not rebuilt here; its migration goes to AdStorage with both
				// version numbers before the code lists are upgraded in the same order as in
				// onCreate.
				AdStorage.UpgradeDatabase(db, oldVersion, newVersion);
				
				CodeListAdTypes codeListAdTypes = new CodeListAdTypes();
				codeListAdTypes.upgrade(context, db,oldVersion, newVersion);
				
				CodeListAdvertiserTypes codeListAdvertiserTypes = new CodeListAdvertiserTypes();
				codeListAdvertiserTypes.upgrade(context, db,oldVersion, newVersion);
				
				CodeListCities codeListCities = new CodeListCities();
				codeListCities.upgrade(context, db,oldVersion, newVersion);
				
				CodeListCountries codeListCountries = new CodeListCountries();
				codeListCountries.upgrade(context, db,oldVersion, newVersion);
				
				CodeListDistricts codeListDistricts = new CodeListDistricts();
				codeListDistricts.upgrade(context, db,oldVersion, newVersion);
				
				CodeListAdImages codeListAdImages = new CodeListAdImages();
				codeListAdImages.upgrade(context, db,oldVersion, newVersion);
				
				CodeListRegions codeListRegions = new CodeListRegions();
				codeListRegions.upgrade(context, db,oldVersion, newVersion);
				
				CodeListAdSort codeListAdSort = new CodeListAdSort();
				codeListAdSort.upgrade(context, db,oldVersion, newVersion);
				
				CodeListNotificationTypes codeListNotificationTypes = new CodeListNotificationTypes();
				codeListNotificationTypes.upgrade(context, db,oldVersion, newVersion);
			 
		} // End of onUpgrade

	} // End of Helper class
}
