/*
 * Stores and reads a single float credit value under one key in a private SharedPreferences file,
 * so the value persists across app restarts.
 */
package com.evtadex.sitegrip.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CreditManager {
	public static final String SHARED_PREF_FILE 	= "credit_file_1";
	public static final String CREDIT_KEY           = "credit";
	
	public static void saveCredit(Context ctx, float credit) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putFloat(CREDIT_KEY, credit);
		// commit writes to storage synchronously before returning, so a getCredit call made right
		// after sees the new value.
		editor.commit();
	}
	
	public static float getCredit(Context ctx, float defVal) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
		// Returns defVal when no credit has been saved yet.
		return sharedPref.getFloat(CREDIT_KEY, defVal);
	}
}
