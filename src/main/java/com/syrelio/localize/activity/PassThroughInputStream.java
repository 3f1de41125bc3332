package com.syrelio.localize.activity;

import java.io.FilterInputStream;
import java.io.InputStream;

// Plain pass-through wrapper around an input stream
class PassThroughInputStream extends FilterInputStream {
	
	/**
	 * This wrapper passes every call straight through to the wrapped stream.
	 */
	public PassThroughInputStream(InputStream in) {
		super(in);
	}

}
