package com.zaltavik.tuatapp;

import android.content.Context;

public class Config {
	public static String DEPP="A";
	public static void update(Context context,String depp){
		Util.saveMessage(context, "depp", depp);
		DEPP=depp;
	}
	/** @return the stored department, or the current DEPP if none is stored */
	public static String load(Context context){
		String s=Util.getMessage(context, "depp");
		if(s!=null && !s.equals("")){
			DEPP=s;
		}
		return DEPP;
	}
}
