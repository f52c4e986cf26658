/*
 * Shows a dialog listing the select_bitmap_menu items and passes the tapped item's position to the
 * listener.
 */
package com.evvovia.duorey.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evvovia.duorey.R;

public class SelectBitmapFragment extends BaseFragment {

	public OptionListener listener;

	public static SelectBitmapFragment newInstance() {
		return new SelectBitmapFragment();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		return new AlertDialog.Builder(context)
				.setItems(R.array.select_bitmap_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is reported and dismiss called only when a listener is set;
						// the position is passed as given by the list.
						if (null != listener) {
							listener.onOptionSelected(which);
							SelectBitmapFragment.this.dismiss();
						}
					}
				})
				.create();
	}
}
