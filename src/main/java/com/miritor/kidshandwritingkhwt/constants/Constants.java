package com.miritor.kidshandwritingkhwt.constants;

/**
 * Constants used across the application.
 * 
 * Current strings are 
 * - application settings
 *
 */
public class Constants 
{
	// application settings name string	
	public static final String APP_SETTINGS = "application_settings";	
}
