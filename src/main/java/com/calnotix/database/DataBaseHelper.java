/*
 * Keeps one shared SQLite helper over a database file that ships in the app's assets. On first
 * construction it copies the asset to the app's database path if no openable file is there;
 * otherwise it opens the file once to count rows in the Calnotix table. Lookups go through
 * opendatabase, which opens myDataBase when needed and lets selectItemDetails pick a query from
 * the static CommonClass.search_criteria. It then hands the cursor to getData, which writes the
 * results into static CommonClass fields and lists. Callers must set the CommonClass search fields
 * before calling opendatabase, and update writes through the helper's own writable connection
 * rather than myDataBase.
 */
package com.calnotix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calnotix.CommonClass;
import com.calnotix.List_item;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper{

	/**
	 * The same name is used for the asset file and the database file on the device, so
	 * copydatabase and the helper's own opens address one file.
	 */
	private static String DB_NAME = "CalnoTix.db";
	private String DB_PATH;

	/**
	 * Connection used by the queries; it stays null until opendatabase opens it and is set back to
	 * null at the end of getTotalRecord.
	 */
	public SQLiteDatabase myDataBase = null;

	private Context mycontext;

	/**
	 * Created lazily by getInstance; if the constructor throws IOException it stays null, so
	 * getInstance returns null and tries again on the next call.
	 */
	private static DataBaseHelper _dbHelper = null;

	public static final String DATABASE_TABLE_MUSIC_1 = "QuizMusic";
	public static final String DATABASE_TABLE_HEALTH_PEDIA = "Calnotix";

	/**
	 * Schema template whose literal token DATABASE_TABLE_NAME is swapped by createTables; Item_ID
	 * is the autoincrement key and every other column is text not null.
	 */
	private static final String DATABASE_CREATE = 	"create table " + 
													"DATABASE_TABLE_NAME"
													+ "(Cat_ID text not null" 
													+ ", LocalName_details text not null" 
													+ ", Item_ID integer primary key autoincrement" 
													+ ", EngName text not null" 
													+ ", GenName text not null" 
													+ ", UsedAs text not null" 
													+ ", LocalName_title text not null"
													+ ",OverViewTitles text not null" 
													+ ", OverViewDetails text not null"
													+ ",HealthBTitles text not null"
													+ ", HealthBDetails text not null"
													+ ", CommonUse text not null"
													+ ", SocialText text not null"
													+ ",IsFavoriteItem text not null);";

	/**
	 * Synchronized, so concurrent first calls build only one helper; the Context passed on the
	 * first call is kept for the life of the instance.
	 */
	public static synchronized DataBaseHelper getInstance(Context context) {
		if(_dbHelper == null){
			try {
				_dbHelper = new DataBaseHelper(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return _dbHelper;
	}

	public DataBaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, 1);	
		this.mycontext = context;

		// Absolute path under the app's databases directory, used by every direct openDatabase
		// call and by the copy.
		DB_PATH = context.getDatabasePath(DB_NAME).getPath();

		boolean dbexist = checkDataBase();

		if (dbexist) {
			getTotalRecord();
			
		} else {
			System.out.println("Database doesn't exist");
			// Opening through the helper first creates the directory and an empty database
			// (running onCreate), so FileOutputStream on DB_PATH can then overwrite that file with
			// the asset.
			this.getReadableDatabase();
			copydatabase();
		}
	}

	/**
	 * Opens the file read-write, counts the rows of the Calnotix table and closes both the cursor
	 * and the connection; any exception, such as a missing table, is only logged.
	 */
	private void getTotalRecord() {
		try {
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH , null, SQLiteDatabase.OPEN_READWRITE);
			Cursor mcursor = myDataBase.rawQuery("select count(*) from " +DATABASE_TABLE_HEALTH_PEDIA, null);
			mcursor.moveToFirst();
			mcursor.close();
			myDataBase.close();
			myDataBase = null;
		} catch (Exception e) {
			Log.e("getTotalRecord : ", "Exception : " + e);
		}
	}

	/**
	 * Returns true only when a file at DB_PATH opens read-only as a SQLite database; the probe
	 * connection is closed in either case.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			Log.e("database does't exist yet : ", e + "");
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at the end of the stream.
	 */
	public void copydatabase() throws IOException {
		//db copy to phone 
		try {
			InputStream myinput = mycontext.getAssets().open(DB_NAME);

			OutputStream myoutput = new FileOutputStream(DB_PATH);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myinput.read(buffer)) > 0) {
				myoutput.write(buffer, 0, length);
			}

			myoutput.flush();
			myoutput.close();
			myinput.close();
		} catch (Exception e) {
			Log.e("Copydatabase : ", e + "");
			// Removes the incomplete file, so that the next start copies again.
			close();
			mycontext.deleteDatabase(DB_NAME);
			// The rethrow reaches the constructor; getInstance catches an IOException, prints it
			// and returns null.
			throw e;
		}

	}
	/**
	 * Besides opening, this runs the query for the current search mode and fills CommonClass
	 * through getData; number is used only as the Item_ID in SEARCH_ITEM_DETAILS mode.
	 */
	public void opendatabase(int number) throws SQLException {

		if(myDataBase == null)
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);

		Cursor c = selectItemDetails(number);
		getData(c);
	}

	/**
	 * Closes the direct connection first, then whatever connections the helper opened through
	 * getReadableDatabase or getWritableDatabase.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Runs only when the helper creates a new empty database, which in the constructor happens
	 * just before the asset copy replaces it; a failing statement is logged, not thrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] createQuery = {createTables(DATABASE_TABLE_HEALTH_PEDIA) };

		for(int c = 0; c < createQuery.length; c++){
			try{
				db.execSQL(createQuery[c]);
			}catch(Exception e){
				Log.e("onCreate :","Exception :" + e);
			}
		}
	}

	private String createTables(String dataBaseName) {
		// Swaps the placeholder token for the table name, e.g. "create table Calnotix(...".
		return DATABASE_CREATE.replace("DATABASE_TABLE_NAME",dataBaseName);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Cursor selectItemDetails(int number) {
		Cursor cursor;
		
		// Favourites, a category or one item by number. Any other mode runs a prefix search on the
		// English or generic name: "asp" matches "asp%".
		switch (CommonClass.search_criteria) {
		case CommonClass.SEARCH_FAV_ITEMS:
			cursor = myDataBase.rawQuery("SELECT * FROM " +DATABASE_TABLE_HEALTH_PEDIA +" WHERE IsFavoriteItem=\"true\"", null);
			break;

		case CommonClass.SEARCH_ITEMS:
			// Only four columns are selected, so getData must not read detail columns unless
			// search_criteria is SEARCH_ITEM_DETAILS.
			cursor = myDataBase.rawQuery("SELECT Item_ID, EngName,GenName,CommonUse FROM " +DATABASE_TABLE_HEALTH_PEDIA +" WHERE Cat_ID=?", new String[] { String.valueOf(CommonClass.cat_id) });
			break;

		case CommonClass.SEARCH_ITEM_DETAILS:
			// number is an int, so the concatenated text is always a numeric literal, e.g. "WHERE
			// Item_ID=12".
			cursor = myDataBase.rawQuery("SELECT * FROM " +DATABASE_TABLE_HEALTH_PEDIA + " WHERE Item_ID=" +number , null);
			break;
			
		default:
			cursor = myDataBase.rawQuery("SELECT * FROM " +DATABASE_TABLE_HEALTH_PEDIA + " WHERE EngName like ? or GenName like ?", new String[] { CommonClass.search_string + "%", CommonClass.search_string + "%" });	
			break;
		}
		return cursor;
	}

	/**
	 * Walks every row and closes c afterwards; an empty cursor leaves every CommonClass field
	 * unchanged.
	 */
	public void getData(Cursor c) {
		if (c.moveToFirst()) {
			do {
				CommonClass.engName = c.getString(c.getColumnIndex("EngName"));
				CommonClass.genName = c.getString(c.getColumnIndex("GenName"));
				CommonClass.common_use = c.getString(c.getColumnIndex("CommonUse"));

				// SEARCH_ITEM_DETAILS fills the detail fields, and the last row wins. Other modes
				// append to arrayList and item_id, which are never cleared here.
				if(CommonClass.search_criteria == CommonClass.SEARCH_ITEM_DETAILS){
					CommonClass.used_as_str = c.getString(c.getColumnIndex("UsedAs"));
					// Multi-part fields are stored joined by pipes; split takes a regex, so the
					// pipe is escaped, and "a|b" gives {"a","b"}.
					CommonClass.localName_title = c.getString(c.getColumnIndex("LocalName_title")).split("\\|");
					CommonClass.localName_details = c.getString(c.getColumnIndex("LocalName_details")).split("\\|");
					CommonClass.overViewTitles = c.getString(c.getColumnIndex("OverViewTitles")).split("\\|");
					CommonClass.overViewDetails =  c.getString(c.getColumnIndex("OverViewDetails")).split("\\|");
					CommonClass.healthBTitles = c.getString(c.getColumnIndex("HealthBTitles")).split("\\|");
					CommonClass.healthBDetails = c.getString(c.getColumnIndex("HealthBDetails")).split("\\|");
					CommonClass.social_text = c.getString(c.getColumnIndex("SocialText"));
					// Any value other than "true", ignoring case, parses as false.
					CommonClass.isFavoriteItem = Boolean.parseBoolean(c.getString(c.getColumnIndex("IsFavoriteItem")));
				}else{
					// The column is read as text and then parsed, e.g. "12" becomes 12, which also
					// names the drawable.
					int itemId = Integer.parseInt( c.getString(c.getColumnIndex("Item_ID")));
					CommonClass.arrayList.add(createListItem(CommonClass.engName, CommonClass.genName, CommonClass.common_use, getItemImage(itemId)));
					CommonClass.item_id.add(itemId +"");
				}
			} while (c.moveToNext());
		}
		c.close();
	}

	private List_item createListItem(String engName, String genName, String use, int item_image) {
		return new List_item(engName, genName, use, item_image);
	}

	private int getItemImage(int itemId) {
		// Resource name is "calnotix_<id>", e.g. item 12 maps to drawable calnotix_12.
		// getIdentifier returns 0 when no such drawable exists.
		String nameOfResource = mycontext.getPackageName() + ":drawable/" + (DATABASE_TABLE_HEALTH_PEDIA).toLowerCase() + "_" + itemId;
		return mycontext.getResources().getIdentifier(nameOfResource, null, null);
	}
	/**
	 * Uses the helper's managed connection rather than myDataBase, so it works whether or not
	 * opendatabase has run.
	 */
	private SQLiteDatabase getDataBase(boolean writable){
		if(writable){
			return getWritableDatabase();
		}else{
			return getReadableDatabase();
		}
	}
	/**
	 * Returns the number of rows changed, as reported by SQLiteDatabase.update.
	 */
	public int update(String table, ContentValues cv, String whereClause, String[] whereArgs){
		return getDataBase(true).update(table, cv, whereClause, whereArgs);
	}
}
