/*
 * Public facade over AdStorageGen for the ad table, plus its schema upgrade. A missing favourite
 * key makes getAdByfavouriteAddId throw, while getAdByAdId returns null.
 */
package sk.weldafen.microjob.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sk.weldafen.microjob.entity.Ad;

public class AdStorage extends AdStorageGen {
  
   public Ad getAdByfavouriteAddId(int favouriteAddId)
   {
	   return super.getEntityByFavouriteAddId(favouriteAddId);
   }
   
   public Ad getAdByAdId(int adId)
   {            
       // ad_id is not unique, so with several matches the first row of the unordered query is
       // returned.
       String filter = COLUMN_ADID + "=" + adId;
       ArrayList<Ad> retVal = super.getEntities(filter,"");
       return retVal.size() > 0 ? retVal.get(0) : null;
   }
   
   public ArrayList<Ad> getAds(String filter, String orderBy)
   {	        
       return super.getEntities(filter, orderBy);
   }
   
   public ArrayList<Ad> getAds(String filter)
   {	        
       return super.getEntities(filter, null);
   }
   
   public long insertAd(Ad entity)
   {
       return super.insertEntity(entity);
   }
   
   public boolean updateAd(Ad entity)
   {
       return super.updateEntity(entity);
   }
   
   public boolean deleteAd(int favouriteAddId)
   {
       return super.deleteEntity(favouriteAddId);
   }		   

   public static void UpgradeDatabase(SQLiteDatabase database, int _oldVersion, int _newVersion)
   {
	   // Runs for any upgrade crossing version 2, e.g. 1 to 3 but not 2 to 3. Each added NOT NULL
	   // column needs its DEFAULT because SQLite fills existing rows with it.
	   if (_newVersion > 1 && _oldVersion < 2)
	   {
		   database.execSQL("ALTER TABLE ad ADD " + COLUMN_EMAILDISPLAY + " Integer DEFAULT 0 NOT NULL");	   	
           database.execSQL("ALTER TABLE ad ADD " + COLUMN_CATEGORYID2 + " Integer DEFAULT 0 NOT NULL");
           database.execSQL("ALTER TABLE ad ADD " + COLUMN_CATEGORYNAME2 + " Text DEFAULT '' NOT NULL");
           database.execSQL("ALTER TABLE ad ADD " + COLUMN_HIGHLIGHT + " Integer DEFAULT 0 NOT NULL");
	   }
}
}
