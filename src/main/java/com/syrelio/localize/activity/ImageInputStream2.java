package com.syrelio.localize.activity;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Pass-through stream wrapper that adds no behaviour of its own.
 */
class ImageInputStream2 extends FilterInputStream {
	public ImageInputStream2(InputStream in) {
		super(in);
	}
}
