/*
 * A dialog that shows R.string.license under a fixed title; its single OK button has no listener,
 * so it only dismisses the dialog.
 */
package com.zaltavik.tuatapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LicenseFragment extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("ライセンス表示")
				.setMessage(R.string.license)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
