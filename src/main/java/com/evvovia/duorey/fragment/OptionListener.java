/*
 * Callback receiving the index of a chosen option, which SelectBitmapFragment takes from its
 * dialog list.
 */
package com.evvovia.duorey.fragment;

public interface OptionListener {
	void onOptionSelected(int option);
}
