/*
 * Input stream wrapper that passes every call straight through to the wrapped stream.
 */
package com.syrelio.localize.activity;

import java.io.FilterInputStream;
import java.io.InputStream;

class ImageInputStream extends FilterInputStream {
	public ImageInputStream(InputStream in) {
		super(in);
	}
}
