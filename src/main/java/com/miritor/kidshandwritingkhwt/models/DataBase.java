package com.miritor.kidshandwritingkhwt.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miritor.kidshandwritingkhwt.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/** Class to handle database related functionality
 * 
 */
public class DataBase extends SQLiteOpenHelper 
{
	// settings table
	private static final String TB_SETTINGS = "Settings";
	private static final String SETTINGS_COLUMN_NAME = "name";
	private static final String SETTINGS_COLUMN_VALUE = "value";
	
	// Figures table
	private static final String TB_FIGURES = "Figure";
	private static final String FIGURES_COLUMN_ID = "id";
	private static final String FIGURES_COLUMN_TYPE = "type";
	private static final String FIGURES_COLUMN_IMAGE = "image";
	private static final String FIGURES_COLUMN_AUDIO = "audio";
	
	private static final String DB_NAME = "kidshandwritingkhwt";
	private static final int DB_VERSION = 7;
	
	private SQLiteDatabase sqliteDb = null;
	
	/**
	 * Default Database constructor 
	 * Instantiates SQLite database and rebuilds the figures table.
	 * @param context Application context
	 */
	public DataBase (Context context)
	{
		// getWritableDatabase below runs onCreate or onUpgrade first, so the settings table exists
		// before the figures rebuild. The figures table is dropped and refilled on every
		// construction, while settings survive until DB_VERSION changes.
		super (context, DB_NAME,null,DB_VERSION);
				
		sqliteDb = this.getWritableDatabase();
		
		// The finally block turns locking back on even if the rebuild throws.
		try 
		{
			// disable locking for the current database instance while the figures table is rebuilt
			sqliteDb.setLockingEnabled(false);
			dropFiguresTable();
			recreateFiguresTable(context);			
		}
		finally 
		{
			// enable locking again after figures are updated in the database
			sqliteDb.setLockingEnabled(true);
		}
	}
	
	/**
	 * Only the settings table is dropped here, which resets every setting to the onCreate
	 * defaults. Figures need no upgrade step because the constructor rebuilds them each time.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
	{
		// settings table
		String sql = "DROP TABLE IF EXISTS " + TB_SETTINGS + ";";
		db.execSQL(sql);
		onCreate(db);
	}
	
	/** drop figures table. Method called within DB constructor.*/
	private void dropFiguresTable ()
	{
		sqliteDb.execSQL("DROP TABLE IF EXISTS " + TB_FIGURES + ";");
	}
	
	/** recreate the figures table, this include creating a table and filling it with data */
	private void recreateFiguresTable(Context context)
	{
		StringBuilder buff = new StringBuilder();
		
		// Keep the column order id, type, image, audio. Figure(Cursor) reads these by position 0
		// to 3 from a select of all columns.
		buff.append(" CREATE TABLE ").append(TB_FIGURES).append("( ").append(FIGURES_COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append(FIGURES_COLUMN_TYPE).append(" INTEGER, ").append(FIGURES_COLUMN_IMAGE).append(" INTEGER, ").append(FIGURES_COLUMN_AUDIO).append(" INTEGER");
		buff.append(" ); ");
		
		sqliteDb.execSQL(buff.toString());	
		
		fillFiguresTable(context);
	}
	
	/**Currently not in use; fills the figures table using a StringTokenizer */
	private void fillFiguresTableScanner(Context context) 
	{		
		List<String> text = getTextFile(context);
		StringTokenizer scanner;
		int token_index = 0;
		String tempLine[] = new String[4];
		
		sqliteDb.beginTransaction();
		
		try 
		{
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(sqliteDb, TB_FIGURES);
			
			for (String line:text) 
			{
				// StringTokenizer skips empty fields, so "a||b" yields two tokens. split in
				// fillFiguresTable keeps the empty field instead.
				scanner = new StringTokenizer(line, "|");
				
				token_index = 0;
				while (token_index < 4 && scanner.hasMoreTokens()) 
				{					
					tempLine[token_index] = scanner.nextToken();
					token_index++;
				}
				
				int figureClassId = Figure.getClassIdByName(tempLine[1]);
				if(-1 == figureClassId)
					continue;
				
				int resImage = context.getResources().getIdentifier(tempLine[2], "drawable", "com.miritor.kidshandwritingkhwt");
				if(0 == resImage)
					continue;
				
				int resVoice = context.getResources().getIdentifier(tempLine[3], "raw", "com.miritor.kidshandwritingkhwt");
				if(0 == resVoice)
					continue;
								
				insertFigure(ih, figureClassId, resImage, resVoice);
			}
			
			sqliteDb.setTransactionSuccessful();
		}
		finally 
		{
			sqliteDb.endTransaction();
		}

	}
	
	/** Fill the figures table */
	private void fillFiguresTable(Context context) 
	{
		String [] tempLine;
		
		List<String> text = getTextFile(context);
		
		// All rows go in one transaction. If anything throws before setTransactionSuccessful,
		// endTransaction rolls back and the new table stays empty.
		sqliteDb.beginTransaction();
		
		try 
		{
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(sqliteDb, TB_FIGURES);
			
			// Each line is expected as field|typeName|drawableName|rawName. The first field and
			// any fields past the fourth are ignored. A line that fails any check below is skipped
			// without error.
			for (String line:text) 
			{
				// split drops trailing empty strings, so a line such as "1|NUMBERS|img|" has
				// length 3 and is skipped.
				tempLine = line.split("\\|");
								
				// check for correct length of the current line
				if (tempLine.length < 4)
				{
					continue;
				}
				
				int figureClassId = Figure.getClassIdByName(tempLine[1]);
				if(-1 == figureClassId)
					continue;
				
				// getIdentifier returns 0 when no resource of that name exists in the given type
				// and package.
				int resImage = context.getResources().getIdentifier(tempLine[2], "drawable", "com.miritor.kidshandwritingkhwt");
				if(0 == resImage)
					continue;				
				
				int resVoice = context.getResources().getIdentifier(tempLine[3], "raw", "com.miritor.kidshandwritingkhwt");
				if(0 == resVoice)
					continue;				
								
				// Resource ids are stored, not names. They are looked up again from the names
				// whenever the table is rebuilt, since generated ids can differ between builds.
				insertFigure(ih, figureClassId, resImage, resVoice);
			}
			ih.close();
			
			sqliteDb.setTransactionSuccessful();
		}
		finally 
		{
			sqliteDb.endTransaction();
		}

	}
	
	/** Looks up a drawable resource id by its field name via reflection; returns 0 if not found */
	private int getIdentifierByReflection (String resourceString)
	{	
		Class resClass;		
		Field field;
		int resourceId = 0;
		
		try
		{
			// R.drawable fields are static ints, hence getInt(null). Any failed lookup leaves the
			// result at 0, the same not-found value getIdentifier uses.
			resClass = R.drawable.class;
			field = resClass.getField(resourceString);
	
			if (field != null)
			{
				resourceId = field.getInt(null);
			}
		}
		catch (IllegalArgumentException e)
		{	
		}
		catch (IllegalAccessException e) 
		{
		}
		catch (SecurityException e) 
		{	
		}	
		catch (NoSuchFieldException e) 
		{			
		}	
		
		
		return resourceId;
	}
	
	protected void insertFigure(DatabaseUtils.InsertHelper ih, int resFigureClass, int resImage, int resVoice) 
	{
		ih.prepareForInsert();
		// id is auto increment do not bind it
		ih.bind(ih.getColumnIndex(FIGURES_COLUMN_TYPE), resFigureClass);
		ih.bind(ih.getColumnIndex(FIGURES_COLUMN_IMAGE), resImage);
		ih.bind(ih.getColumnIndex(FIGURES_COLUMN_AUDIO), resVoice);
		ih.execute();	
	}
	
	/**
	 * Returns every line of the raw db resource in order. An IOException partway through returns
	 * the lines read so far.
	 */
	private List<String> getTextFile(Context context)
	{
		List<String> text = new LinkedList<String>();
		String line = null;
		InputStream instream = context.getResources().openRawResource(R.raw.db);
		
		try 
		{
			if (instream != null) 
			{
				// prepare the file for reading
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				
				// read every line of the file into the line-variable, one line at a time
				while (( line = buffreader.readLine()) != null) 
				{
					text.add(line);
				}
			}
		}
		catch (IOException e)
		{
		}
		catch (Resources.NotFoundException e)
		{
		}
		finally 
		{
			// close stream.
			try 
			{
				instream.close();
			}
			catch (IOException e) 
			{
			}
		}
		
		return text;
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{	
		// Setting ids 1 to 6 are fixed. Boolean settings use 1 for on, all four figure groups
		// start on, and volume starts at 5.
		String sql = "CREATE TABLE " + TB_SETTINGS + "( id INTEGER PRIMARY KEY, name VARCHAR(30),  value INTEGER );";
		db.execSQL(sql);
		
		//Preload value for settings table
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(1,'lowercase',1);");
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(2,'uppercase',1);");
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(3,'numbers',1);");
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(4,'shapes',1);");
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(5,'sound',1);");
		db.execSQL("INSERT INTO " + TB_SETTINGS + " VALUES(6,'volume',5);");
		
	}
	
	/**
	 * Gets the bool setting/configuration value from the database table
	 * @param settingName Setting name used as a filter to get the corresponding setting value
	 * @return The setting value
	 */
	public boolean getSettingsBooleanValueByName(String settingName) 
	{
		synchronized (this)// synchronize database access for multiple threads
		{
			// Only a stored value of 1 counts as true. A missing name or any other value gives
			// false.
			Cursor c = selectSettingValueByName(settingName);
			try 
			{
				if ( c.moveToFirst() == false )
					return false;
				else if(c.getInt(c.getColumnIndex(SETTINGS_COLUMN_VALUE)) == 1)
					return true;
				else
					return false;
			}
			finally 
			{
				if ( c != null )
				{	
					c.close();
				}
			}
		}
	}
	
	/**
	 * Gets the int setting/configuration value from the database table
	 * @param settingName Setting name used as a filter to get the corresponding setting value
	 * @return The setting value
	 */
	public int getSettingsIntValueByName(String settingName) 
	{
		synchronized (this)// synchronize database access for multiple threads
		{			
			// A missing name gives 0, which callers cannot tell apart from a stored 0.
			Cursor c = selectSettingValueByName(settingName);
			try 
			{
				if ( c.moveToFirst() == false )
					return 0;
				else
					return c.getInt(c.getColumnIndex(SETTINGS_COLUMN_VALUE));
			}
			finally 
			{
				if ( c != null )
				{	
					c.close();
				}
			}
		}
	}

	/** Insert or update existing database setting */
	public boolean insertUpdateSettingsValue(String name,  int value) 
	{
		boolean _update = false;
		boolean _ret = true;
		Cursor c=null;
		try
		{
			// This lookup decides between update and insert. The name is escaped with
			// sqlEscapeString, so quotes in it do not break the where clause.
			c = selectSettingValueByName(name) ;
			if (c.moveToFirst()) 
				_update =true;
		} 
		finally 
		{
			if (c != null)
			{
				c.close();
			}
		}
		
		ContentValues values = new ContentValues();
		values.put(SETTINGS_COLUMN_NAME, name);
		values.put(SETTINGS_COLUMN_VALUE, value);

		// Returns false when the update changes no row or the insert returns -1.
		if (_update)
			_ret = sqliteDb.update(TB_SETTINGS, values,SETTINGS_COLUMN_NAME+" = " + DatabaseUtils.sqlEscapeString(name), null) > 0;
		else
			_ret = sqliteDb.insert(TB_SETTINGS, null, values) != -1;

		return _ret;
	}
	
	/**
	 * Function to select a settings value based on the passed database column filter
	 * @param settingName Setting name used as a filter to get the corresponding setting value
	 * @return Cursor with the selected value
	 */
	private Cursor selectSettingValueByName(String settingName)
	{
		return sqliteDb.query(TB_SETTINGS,
				new String[] {SETTINGS_COLUMN_VALUE},SETTINGS_COLUMN_NAME+" = " + DatabaseUtils.sqlEscapeString(settingName), null, null, null,null);

	}
	
	/**
	 * @return Array of the available figures to be shown.
	 */
	public Figure[] getAllFiguresArray()
	{		
		return this.getFiguresArray(null);
	}
	
	/**
	 * @param filter Database where filter to get the corresponding figures
	 * @return Array of the filtered available figures to be shown.
	 */
	public Figure[] getFilteredFiguresArray(String filter)
	{		
		return this.getFiguresArray(filter);
	}
	
	/** Get the available figures */
	private Figure[] getFiguresArray(String filter)
	{	
		synchronized (this)// synchronize database access for multiple threads
		{
			Figure result[] = null;
			
			Cursor c;
			
			if(filter == null)
			{
				c = selectFigures();
			}
			else
			{
				c = selectFiguresWithFilter(filter);
			}		
			
			try 
			{
				// No rows gives null rather than an empty array, so callers must check for null.
				if ( c.moveToFirst() == false )
					return null;
	
				ArrayList<Figure> tmpArray = new ArrayList<Figure>();
	
				do 
				{	
					int figureClassId;
					int resImage;
					int resVoice;
					int id;
					
					// A null column is read as 0.
					id = c.isNull(
							c.getColumnIndex(FIGURES_COLUMN_ID)) ? 0 : c
							.getInt(c.getColumnIndex(FIGURES_COLUMN_ID));
					
					figureClassId = c.isNull(
							c.getColumnIndex(FIGURES_COLUMN_TYPE)) ? 0 : c
							.getInt(c.getColumnIndex(FIGURES_COLUMN_TYPE));
							
					resImage = c.isNull(
							c.getColumnIndex(FIGURES_COLUMN_IMAGE)) ? 0 : c
							.getInt(c.getColumnIndex(FIGURES_COLUMN_IMAGE));
					
					resVoice = c.isNull(
							c.getColumnIndex(FIGURES_COLUMN_AUDIO)) ? 0 : c
							.getInt(c.getColumnIndex(FIGURES_COLUMN_AUDIO));
					
					tmpArray.add(new Figure(id, figureClassId, resImage, resVoice));
					
				} while (c.moveToNext());
	
				if (tmpArray.size() != 0)
				{	
					result = tmpArray.toArray(new Figure[tmpArray.size()]);
				}
				else
				{				
					result = null;
				}	
					
			} 
			finally 
			{
				if ( c != null )
				{	
					c.close();
				}
			}
			return result;
		}
	}
	
	/**
	 * Gets all the available figures from the database
	 * @return database cursor of the available figure values.
	 */
	private Cursor selectFigures()
	{
		return sqliteDb.query(TB_FIGURES,
				new String[] {"*"}, null, null, null, null, null);
	}
	/**
	 * Gets all the available figures from the database that match the provided filter
	 * @param filter Figure filter string
	 * @return database cursor of the handwriting figures values.
	 */
	private Cursor selectFiguresWithFilter(String filter)
	{
		// filter goes into the IN clause as given. It must be a comma separated list of type ids
		// such as "1, 3", as built by Figure.getSettingsFilter.
		return sqliteDb.query(TB_FIGURES,
				new String[] {"*"},FIGURES_COLUMN_TYPE + " IN (" + filter + ") ", null, null, null, null);
	}
}
