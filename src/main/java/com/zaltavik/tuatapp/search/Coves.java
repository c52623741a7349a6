/*
 * Turns a set of checkboxes into repeated kfvCove[] query parameters, with values taken from a
 * per-Config.DEPP table.
 */
package com.zaltavik.tuatapp.search;

import android.widget.CheckBox;

import com.zaltavik.tuatapp.Config;

public class Coves {
	
	private CheckBox[] coves; 
	
	/**
	 * Checkbox i maps to entry i. For example, with "A", checking the sixth box appends
	 * "&kfvCove[]=7". No checked box gives an empty string.
	 */
	final static private int[] t_table = new int[]{1,2,3,4,6,7,12,13,14,15,16,17};
	final static private int[] a_table = new int[]{1,2,3,4,5,7,9};
	
	public Coves(CheckBox[] cb){
		coves = cb;
	}
	
	public String getQuery(){
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < coves.length; i++){
			if(coves[i].isChecked()){			
				if(Config.DEPP.equals("A"))
					sb.append("&kfvCove[]=" + a_table[i]);
				else
					sb.append("&kfvCove[]=" + t_table[i]);
			}
		}

		return sb.toString();
	}
}
