/*
 * Dialog for the "サークル情報" search with a single text field. The button builds "&cComp=" plus the
 * URL-encoded text, passes it to MainActivity.pubishQuery and closes the dialog. MainActivity
 * opens it only while the tab at index 4 is current, so the query reaches the Xtcc page, whose
 * getURL places it after "?".
 */
package com.zaltavik.tuatapp.search;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaltavik.tuatapp.MainActivity;
import com.zaltavik.tuatapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchXtccFragment extends DialogFragment{

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle("サークル情報検索");
		
		View v = inflater.inflate(R.layout.search_xtcc_dialog, container, false);

		final EditText compEditText = (EditText)v.findViewById(R.id.cCompEditText);
		Button searchButton = (Button)v.findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String comp = "";
						try {
							comp = URLEncoder.encode(compEditText.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// An empty field gives "&cComp=", the same suffix Xtcc's no-argument
						// getURL uses, so the list comes back unfiltered.
						String s = "&cComp=" + comp;
						((MainActivity)getActivity()).pubishQuery(s);
						getDialog().dismiss();
					}
				});
		
		return v;
	}
}
