/*
 * Creates one DataBase and records the application context when the process starts, then exposes
 * both through static getters.
 */
package core;

import android.app.Application;
import android.content.Context;

import com.miritor.kidshandwritingkhwt.models.DataBase;

public class TraceApplication extends Application
{
	private static DataBase dbase_ = null;
	private static Context appContext_;

	@Override
	public void onCreate ()
	{
		super.onCreate();
		appContext_ = getApplicationContext();
		dbase_ = new DataBase(getApplicationContext());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static DataBase getDbase ()
	{ return dbase_; }


	public static Context getAppContext ()
	{ return appContext_; }

}  // class TraceApplication
