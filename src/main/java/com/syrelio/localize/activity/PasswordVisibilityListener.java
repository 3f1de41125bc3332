/*
 * Check box listener that switches whether the code field masks its text, by swapping the field's
 * transformation method.
 */
package com.syrelio.localize.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

// Listener for showing/hiding the code when the check box changes
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	
	final IntroducirCodigo activity;
	
	PasswordVisibilityListener(IntroducirCodigo activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked restores password masking; checked uses HideReturnsTransformationMethod, which
		// shows the characters as typed.
		if (!isChecked) {
			activity.codeField
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			activity.codeField
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		
	}

}
