package com.miritor.kidshandwritingkhwt.models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import core.TraceApplication;

import java.util.ArrayList;

/**
 * This class represents one drawing figure.
 * It stores the figure attributes 
 *
 */
public class Figure
{
	
	/**Drawing figure types*/
	public static final int LETTERS_LOWERCASE = 1;
	public static final int LETTERS_UPPERCASE = 2;
	public static final int NUMBERS = 3;
	public static final int SHAPES = 4;
	
	/**Drawing figure string by type*/
	private static final String FIGURES_CLASS_LETTERS_LOWERCASE_NAME = "LETTERS_LOWERCASE";
	private static final String FIGURES_CLASS_LETTERS_UPPERCASE_NAME = "LETTERS_UPPSERCASE";
	private static final String FIGURES_CLASS_NUMBERS_NAME = "NUMBERS";
	private static final String FIGURES_CLASS_SHAPES_NAME = "SHAPES";
	
	/**Figure type id*/
	private int type;
	/**Image id*/
	private int image;
	/**Audio file identifier*/
	private int audio;	
	/**Figure id*/
	private int id;	

	/**
	 * Info about the figure
	 * @param cursor database selected values cursor
	 */
	public Figure(Cursor cursor) {				
		// Reads by position, so the cursor must hold the Figure table columns in table order: id,
		// type, image, audio.
		id = cursor.getInt(0);
		type = cursor.getInt(1);
		image = cursor.getInt(2);
		audio = cursor.getInt(3);
	}
	
	/**
	 * Figure object
	 * @param id Figure identifier
	 * @param type Figure type identifier
	 * @param image Resource identifier for the figure image
	 * @param audio Resource identifier for the figure audio
	 */
	public Figure(int id, int type, int image, int audio) 
	{				
		this.id = id;
		this.type = type;
		this.image = image;
		this.audio = audio;
	}
	
	/**@param context Application context
	 * @return Array of the available figures considering overall user application settings*/
	public static Figure[] getFigures(Context context)
	{		
		String query = getSettingsFilter(context);

		// query is never null here because config always has four entries. The filtered select is
		// therefore the path taken.
		return query == null ? TraceApplication.getDbase().getAllFiguresArray() : TraceApplication.getDbase().getFilteredFiguresArray(query);
	}
	
	/**
	 * Generate query filter making use of the application settings	
	 * @return Figures filter string
	 */
	private static String getSettingsFilter(Context context)
	{		
		// The order of this array sets the type ids: index z becomes type z + 1, matching
		// LETTERS_LOWERCASE 1 through SHAPES 4. For example, with lowercase and numbers on, the
		// filter is "1, 3".
		boolean[] config = {Settings.getValue(context, "lowercase"), Settings.getValue(context, "uppercase"),
				Settings.getValue(context, "numbers"), Settings.getValue(context, "shapes")};
		
		String query = null;
		
		if(config.length > 0)
			query = "";
		
		ArrayList<String> enabledTypes = new ArrayList<String>();
		
		for(int z=0; z<config.length; z++)
		{
			if(config[z] == true)
			{
				enabledTypes.add(String.valueOf(z + 1));
			}
		}
		
		for(int z=0; z<enabledTypes.size(); z++)
		{
			query += enabledTypes.get(z);
			// A separator goes only between ids, never after the last one.
			if(enabledTypes.size() > 1 && z + 1 < enabledTypes.size())
			{
				query += ", ";
			}			
		}
		
		Log.d("Figure", "query" + query);
		
		return query;		
	}
	
	/** 
	 * The unique identifier for the figure
	 * @return The figure identifier 
	 */
	public int getId() {			
		return id;
	}

	/** 
	 * Figure type 
	 * @return The figure type id
	 */
	public int getType() {			
		return type;
	}	
	
	/**
	 * Audio file identifier
	 * @return the audio file identifier
	 */
	public int getAudio() {			
		return audio;
	}
	
	/**
	 * Image file identifier 
	 * @return the image file identifier
	 */
	public int getImage() {			
		return image;
	}

	/**Set image resource ID*/
	public void setImage(int image) {
		this.image = image;
	}
	
	/**Convert figure type string name to integer*/
	public static int getClassIdByName(String resFigureClassName)
	{		
		// Names match case-insensitively. A null or unknown name gives -1, which the figures table
		// fill treats as a line to skip.
		int resFigureClass=-1;
		
		if (resFigureClassName!=null )
		{			
			if (resFigureClassName.equalsIgnoreCase(FIGURES_CLASS_NUMBERS_NAME)) 			
				resFigureClass = NUMBERS;
			else if (resFigureClassName.equalsIgnoreCase(FIGURES_CLASS_LETTERS_LOWERCASE_NAME))			 
				resFigureClass = LETTERS_LOWERCASE;
			else if (resFigureClassName.equalsIgnoreCase(FIGURES_CLASS_LETTERS_UPPERCASE_NAME)) 			
				resFigureClass = LETTERS_UPPERCASE;
			else if (resFigureClassName.equalsIgnoreCase(FIGURES_CLASS_SHAPES_NAME)) 			
				resFigureClass = SHAPES;
		}
		
		return resFigureClass;
		
	}
}
