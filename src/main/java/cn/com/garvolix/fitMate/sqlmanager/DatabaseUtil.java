/*
 * Wraps an SQLite database with two tables: person, which maps an int id to one double, and
 * records, which holds one row of time, pace count, distance and calories per dayrecord. open()
 * must be called first, because mDb is only set there. Every insert, fetch, update and delete then
 * runs through mDb. Where clauses are built by joining int arguments into the SQL text. Cursors
 * returned by the fetch methods belong to the caller.
 */
package cn.com.garvolix.fitMate.sqlmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseUtil 
{
	private static final String TAG = "DatabaseUtil";
	
	private static final String DATABASE_NAME = "pedodb";
	/**
	 * A higher version makes SQLiteOpenHelper call onUpgrade, which only logs, so existing tables
	 * keep their old schema.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_TABLE_PERSON = "person";
	private static final String KEY_PERSON_ID = "id";
	private static final String KEY_PERSON_PERFERENCE = "perference";


	private static final String DATABASE_TABLE_RECORDS = "records";
	private static final String KEY_RECORDS_DAYRECORD = "dayrecord";
	private static final String KEY_RECORDS_TIMERECORD = "timerecord";
	private static final String KEY_RECORDS_PACECOUNT = "pacecount";
	private static final String KEY_RECORDS_DISTANCE = "distance";
	private static final String KEY_RECORDS_CALORIES = "calories";



	/**
	 * Because id is the primary key, each person id has at most one row.
	 */
	private static final String CREATE_TABLE_PERSON =
			"create table " + DATABASE_TABLE_PERSON + " (" + 
					KEY_PERSON_ID + " int primary key, " +
					KEY_PERSON_PERFERENCE + " double);"; 
	
	/**
	 * Because dayrecord is the primary key, each day has at most one row, and a second insert for
	 * the same day fails.
	 */
	private static final String CREATE_TABLE_RECORDS =
			"create table " + DATABASE_TABLE_RECORDS + " (" + 
					KEY_RECORDS_DAYRECORD + " int primary key, " +
					KEY_RECORDS_TIMERECORD + " int, " +
					KEY_RECORDS_PACECOUNT + " int, " +
					KEY_RECORDS_DISTANCE + " double, " +
					KEY_RECORDS_CALORIES + " double);"; 

	private final Context mCtx;
	/**
	 * mDbHelper and mDb stay null until open(). close() and any query before that throw a
	 * NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * onCreate runs only when the database file does not exist yet, and creates both tables in one
	 * pass.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{

			Log.i(TAG, "Creating Table: " + DATABASE_TABLE_PERSON);
			db.execSQL(CREATE_TABLE_PERSON);
			Log.i(TAG, "Creating Table: " + DATABASE_TABLE_RECORDS);
			db.execSQL(CREATE_TABLE_RECORDS);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);

		}
	}

	public DatabaseUtil(Context ctx) 
	{
		Log.i(TAG, "DatabaseUtil");
		this.mCtx = ctx;

	}

	/**
	 * Each call builds a new helper and returns this, so construction and opening can be chained
	 * as new DatabaseUtil(ctx).open().
	 */
	public DatabaseUtil open() throws SQLException 
	{
		Log.i(TAG, "open");
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		mDbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example when the id already exists.
	 */
	public long insertPerson(int id, double perference) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PERSON_ID, id);
		initialValues.put(KEY_PERSON_PERFERENCE, perference);

		return mDb.insert(DATABASE_TABLE_PERSON, null, initialValues);

	}
	
	public long insertRecords(int dayrecord, int timerecord, int pacecount, double distance, double calories) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RECORDS_DAYRECORD, dayrecord);
		initialValues.put(KEY_RECORDS_TIMERECORD, timerecord);
		initialValues.put(KEY_RECORDS_PACECOUNT, pacecount);
		initialValues.put(KEY_RECORDS_DISTANCE, distance);
		initialValues.put(KEY_RECORDS_CALORIES, calories);

		return mDb.insert(DATABASE_TABLE_RECORDS, null, initialValues);

	}

	/**
	 * The cursor holds zero or one row, since id is unique.
	 */
	public Cursor fetchPerson(int id)
	{
		return mDb.query(DATABASE_TABLE_PERSON, new String[]{KEY_PERSON_ID, KEY_PERSON_PERFERENCE},
				KEY_PERSON_ID + "=" + id, null,
				null, null, null);
	}
	
	/**
	 * Ordering is moot here, because the key match yields at most one row.
	 */
	public Cursor fetchRecords(int dayrecord)
	{
		return mDb.query(DATABASE_TABLE_RECORDS, new String[]{KEY_RECORDS_DAYRECORD, KEY_RECORDS_TIMERECORD,
				KEY_RECORDS_PACECOUNT, KEY_RECORDS_DISTANCE, KEY_RECORDS_CALORIES},
				KEY_RECORDS_DAYRECORD + "=" + dayrecord, null,
				null, null, KEY_RECORDS_DAYRECORD);
	}
	
	/**
	 * Between includes both ends, so 3 and 5 return days 3, 4 and 5 in ascending order. A start
	 * greater than the end returns an empty cursor.
	 */
	public Cursor fetchRecords(int startDayrecord, int endDayrecord)
	{
		return mDb.query(DATABASE_TABLE_RECORDS, new String[]{KEY_RECORDS_DAYRECORD, KEY_RECORDS_TIMERECORD,
				KEY_RECORDS_PACECOUNT, KEY_RECORDS_DISTANCE, KEY_RECORDS_CALORIES},
				KEY_RECORDS_DAYRECORD + " between " + startDayrecord + " and " + endDayrecord, null,
				null, null, KEY_RECORDS_DAYRECORD);
	}

	public Cursor fetchAllPerson() 
	{
		return mDb.query(DATABASE_TABLE_PERSON, new String[] {KEY_PERSON_ID,KEY_PERSON_PERFERENCE}, 
				null, null, null, null, null);
	}
	
	/**
	 * Returns true only when a row with this id existed and was changed. A missing id gives false
	 * and adds no row.
	 */
	public boolean updatePerson(int id, double perference) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PERSON_ID, id);
		initialValues.put(KEY_PERSON_PERFERENCE, perference);

		return mDb.update(DATABASE_TABLE_PERSON, initialValues,
				KEY_PERSON_ID + "=" + id, null) > 0;
	}
	
	/**
	 * All five columns are overwritten. Returns false, and inserts nothing, when the day has no
	 * row.
	 */
	public boolean updateRecords(int dayrecord, int timerecord, int pacecount, double distance, double calories) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RECORDS_DAYRECORD, dayrecord);
		initialValues.put(KEY_RECORDS_TIMERECORD, timerecord);
		initialValues.put(KEY_RECORDS_PACECOUNT, pacecount);
		initialValues.put(KEY_RECORDS_DISTANCE, distance);
		initialValues.put(KEY_RECORDS_CALORIES, calories);

		return mDb.update(DATABASE_TABLE_RECORDS, initialValues,
				KEY_RECORDS_DAYRECORD + "=" + dayrecord, null) > 0;
	}
	
	/**
	 * Returns how many rows were removed, which is 0 or 1 given the unique key.
	 */
	public int deleteRecords(int dayrecord) 
	{
		return mDb.delete(DATABASE_TABLE_RECORDS, KEY_RECORDS_DAYRECORD + "=" + dayrecord, null);
	}
	
	/**
	 * A null where clause removes every row and returns the count removed.
	 */
	public int clearRecords()
	{
		return mDb.delete(DATABASE_TABLE_RECORDS, null, null);
	}
	
	public int clearPerson()
	{
		return mDb.delete(DATABASE_TABLE_PERSON, null, null);
	}
}
