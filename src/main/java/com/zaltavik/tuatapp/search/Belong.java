/*
 * Fills three chained spinners from array resources chosen by Config.DEPP and turns their
 * selections into query parameters. A choice in gafuSpinner reloads the lists of gakkSpinner and
 * gradSpinner. getQuery reads the three positions, treats position 0 as no filter, and numbers the
 * gakk choice consecutively across gafu groups.
 */
package com.zaltavik.tuatapp.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zaltavik.tuatapp.Config;
import com.zaltavik.tuatapp.R;

public class Belong {
	
	private Spinner gafuSpinner;
	private Spinner gakkSpinner;
	private Spinner gradSpinner;
	
	/**
	 * Counts of gakk entries per gafu position, used by getQuery to offset gakk numbers; entry 0
	 * is 0 because gafu position 0 adds no offset.
	 */
	private static int[] sizeOfGakkT = new int[]{0,8,9,8,1,1,1};
	private static int[] sizeOfGakkA = new int[]{0,5};
	
	public Belong(Spinner s1, Spinner s2, Spinner s3){
		gafuSpinner = s1;
		gakkSpinner = s2;
		gradSpinner = s3;
		
		// The T list is the default; the A list is used only when Config.DEPP is "A".
		int resAdapter = R.array.gafu_t_array; 
		if(Config.DEPP.equals("A"))
			resAdapter = R.array.gafu_a_array;
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				gafuSpinner.getContext(),
				resAdapter,
				// Use a more specific text view layout
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		gafuSpinner.setAdapter(adapter);
		setGakk(0);
		
		gafuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// update the department and grade choices for the selected faculty
				setGakk(position);
				// Grad list per gafu position: 0 gives grad_0, 1 gives grad_4, 3 and 6 give
				// grad_3, and 2, 4 and 5 give grad_2.
				if (position == 0)
					setGrad(0);
				else if (position == 1)
					setGrad(4);
				else if (position % 3 == 0)
					setGrad(3);
				else
					setGrad(2);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// nothing here...
			}});
	}
	
	/**
	 * An id without its own array keeps the position 0 list; the A branch has lists only for 0 to
	 * 2.
	 */
	private void setGakk(int id){
		
		int res;
		if(Config.DEPP.equals("T")){
			res = R.array.gakk_0_t_array;
			if (id == 1)
				res = R.array.gakk_1_t_array;
			else if (id == 2)
				res = R.array.gakk_2_t_array;
			else if (id == 3)
				res = R.array.gakk_3_t_array;
			else if (id == 4)
				res = R.array.gakk_4_t_array;
			else if (id == 5)
				res = R.array.gakk_5_t_array;
			else if (id == 6)
				res = R.array.gakk_6_t_array;
		} else {
			res = R.array.gakk_0_a_array;
			if (id == 1)
				res = R.array.gakk_1_a_array;
			else if (id == 2)
				res = R.array.gakk_2_a_array;
		}
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				gakkSpinner.getContext(),
				res,
				android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gakkSpinner.setAdapter(adapter);
	}
	
	/**
	 * Any year other than 2, 3 or 4 uses grad_0.
	 */
	private void setGrad(int year){
		
		int res = R.array.grad_0_array;
		if(year == 2)
			res = R.array.grad_2_array;
		else if(year == 3)
			res = R.array.grad_3_array;
		else if(year == 4)
			res = R.array.grad_4_array;

		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				gradSpinner.getContext(),
				res,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradSpinner.setAdapter(adapter);
	}
	
	public String getQuery(){
		String gafu = "";
		// Positions become the parameter values, with 0 mapped to an empty value.
		int gafui = gafuSpinner.getSelectedItemPosition();
		if(gafui != 0)
			gafu = Integer.toString(gafui);

		String gakk = "";
		int gakki = gakkSpinner.getSelectedItemPosition();
		if (gakki != 0){
			int sum = 0;
			// The gakk number is the sum of the gakk counts of all earlier gafu positions plus the
			// gakk position. Example with T: gafu 2, gakk 3 gives 0+8+3 = 11.
			for (int i=0; i < gafui; i++){
				if(Config.DEPP.equals("T"))
					sum += sizeOfGakkT[i];
				else
					sum += sizeOfGakkA[i];
			}
			gakk = Integer.toString(sum+gakki);
		}
		
		String grad = "";
		int gradi = gradSpinner.getSelectedItemPosition();
		if(gradi != 0)
			grad = Integer.toString(gradi);

		// All three parameters are always present, with empty values when unset. The leading "&"
		// lets this be appended directly to other parameters.
		return "&kfGafu=" + gafu + "&kfGakk=" + gakk + "&nGrad=" + grad;
	}
}
