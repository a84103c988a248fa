package com.miritor.kidshandwritingkhwt.models;

import android.content.Context;

import core.TraceApplication;

/**
 * On/off application settings, kept in the database settings table (1 on, 0 off) under the names
 * DataBase.onCreate seeds: lowercase, uppercase, numbers, shapes and sound.
 */
public class Settings
{
	/**
	 * @param context Application context
	 * @param name Setting name
	 * @return true only when the stored value is 1
	 */
	public static boolean getValue(Context context, String name)
	{
		return TraceApplication.getDbase().getSettingsBooleanValueByName(name);
	}

	/**
	 * Stores the setting, inserting it when the table does not have it yet
	 * @param context Application context
	 * @param name Setting name
	 * @param value New value
	 */
	public static void setValue(Context context, String name, boolean value)
	{
		TraceApplication.getDbase().insertUpdateSettingsValue(name, value ? 1 : 0);
	}
}
