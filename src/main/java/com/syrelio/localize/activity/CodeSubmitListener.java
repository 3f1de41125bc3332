/*
 * Click listener that looks up the email and code fields and stores them on the activity. It then
 * passes their current text to startCodeValidation as username and password.
 */
package com.syrelio.localize.activity;

import android.view.View;
import android.widget.EditText;

import com.syrelio.localize.R;

// OnClickListener that reads the fields and starts the code validation
class CodeSubmitListener implements View.OnClickListener {
	
	final IntroducirCodigo activity;
	
	CodeSubmitListener(IntroducirCodigo activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		String username;
		String password;

		// Saving these views on the activity also sets codeField, which the show-code check box
		// listener reads.
		activity.emailField = (EditText) activity
				.findViewById(R.id.EditText01);
		activity.codeField = (EditText) activity
				.findViewById(R.id.TextViewCodigo04);
		username = activity.emailField.getText().toString();
		password = activity.codeField.getText().toString();

		activity.startCodeValidation(username, password);
		
	}
	
	
	
}
