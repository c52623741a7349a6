/*
 * Dialog for the board search. It inflates a layout chosen by Config.DEPP, wraps its spinners in
 * Belong and its checkboxes in Coves, and on the search button joins their parameters with the
 * encoded text field into one query. The query goes to MainActivity.pubishQuery before the dialog
 * is dismissed. The click handler casts the host activity, so this dialog must be shown from
 * MainActivity.
 */
package com.zaltavik.tuatapp.search;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaltavik.tuatapp.Config;
import com.zaltavik.tuatapp.MainActivity;
import com.zaltavik.tuatapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchBoarFragment extends DialogFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle("掲示板検索");

		View v;
		// Both layouts need the same spinner, checkbox, edit text and button ids, with as many
		// checkboxes as getCovesArray reads.
		if(Config.DEPP.equals("T"))
			v = inflater.inflate(R.layout.search_boar_dialog_t, container, false);
		else
			v = inflater.inflate(R.layout.search_boar_dialog_a, container, false);
		
		final Belong belong= new Belong((Spinner)v.findViewById(R.id.kfGafuSpinner), (Spinner)v.findViewById(R.id.kfGakkSpinner), (Spinner)v.findViewById(R.id.nGradSpinner));
		final Coves coves = new Coves(getCovesArray(v));
		final EditText editText = (EditText)v.findViewById(R.id.cCompEditText);

		Button searchButton = (Button)v.findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Parameters go in the order Belong, Coves, text, e.g.
						// "&kfGafu=1&kfGakk=&nGrad=&kfvCove[]=2&cComp=abc".
						StringBuilder sb = new StringBuilder();
						sb.append(belong.getQuery());
						sb.append(coves.getQuery());
						String comp="";
						try {
							// UTF-8 encoding turns spaces into "+" and non-ASCII text into percent
							// escapes; if the exception were thrown, comp would stay empty.
							comp = URLEncoder.encode(editText.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						sb.append("&cComp=" + comp);
						((MainActivity)getActivity()).pubishQuery(sb.toString());
						getDialog().dismiss();
					}
		});

		return v;
	}

	/**
	 * The array order fixes which Coves table entry each box maps to. The 12 boxes for "T" and 7
	 * otherwise match the lengths of t_table and a_table, so Coves never indexes past them.
	 */
	private CheckBox[] getCovesArray(View v) {
		CheckBox[] covesarr;
		if(Config.DEPP.equals("T")){
			covesarr = new CheckBox[] { 
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox1),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox2),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox3),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox4),
					
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox5),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox6),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox7),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox8),
					
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox9),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox10),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox11),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox12)
			};
		} else {
			covesarr = new CheckBox[] { 
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox1),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox2),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox3),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox4),
					
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox5),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox6),
					(CheckBox)v.findViewById(R.id.kfvCoveCheckBox7)
			};
		}
		return covesarr;
	}
}
