/*
 * Static accessors for three app settings: the terms-accepted flag, the ad-free flag and a stored
 * SD card URI string. All three live in one private SharedPreferences file named by MyPref. Each
 * call looks the file up through the application context, so any Context may be passed. The
 * getters return false, or an empty string, for keys never written.
 */
package com.nortalix.alldocument.opener;

import android.content.Context;
import android.content.SharedPreferences;

public class Lal_AppPref
{


	/**
	 * Name of the preferences file shared by every accessor. Changing it leaves values already
	 * saved under the old name unread.
	 */
	static final String MyPref = "userPref";
	static final String IS_TERMS_ACCEPT = "IS_TERMS_ACCEPT";
	static final String IS_ADFREE = "IS_ADFREE";
	static final String SDCardUri = "sdCardUri";

	public static boolean IsTermsAccept(Context ctx) {
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_TERMS_ACCEPT, false);
	}

	public static boolean getIsAdfree(Context ctx) {
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_ADFREE, false);
	}

	public static String getSDCardUri(Context ctx) {
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		return prefs.getString(SDCardUri, "");
	}

//-------------------------------------------------------- set...()---------------------------------------------------

	public static void setIsAdfree(Context ctx, boolean IsActive)
	{
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_ADFREE, IsActive);
		// commit writes to disk synchronously on the calling thread and returns only when the
		// write finishes.
		editor.commit();
	}

	public static void setIsTermsAccept(Context ctx, boolean IsActive)
	{
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_TERMS_ACCEPT, IsActive);
		editor.commit();
	}
	/**
	 * Stores the string exactly as given, with no check that it forms a valid URI.
	 */
	public static void setSDCardUri(Context ctx, String SDCardpath)
	{
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(
				MyPref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SDCardUri, SDCardpath);
		editor.commit();
	}


}
