/*
 * Stores and reads string values in the private "TUATApp" SharedPreferences file. getMessage
 * returns null for a key never saved, which MainActivity takes as the first launch.
 */
package com.zaltavik.tuatapp;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	// save an string message
	public static void saveMessage(Context context, String id, String message) {		
		SharedPreferences pref = context.getSharedPreferences("TUATApp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(id, message);
		editor.commit();
	}

	public static String getMessage(Context context, String id) {
		SharedPreferences pref = context.getSharedPreferences("TUATApp", Context.MODE_PRIVATE);
		return pref.getString(id, null);
	}
}
