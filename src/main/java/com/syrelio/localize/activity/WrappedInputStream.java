/*
 * FilterInputStream that adds no behavior of its own; every call passes through to the wrapped
 * stream.
 */
package com.syrelio.localize.activity;

import java.io.FilterInputStream;
import java.io.InputStream;

class WrappedInputStream extends FilterInputStream 
{
	public WrappedInputStream(InputStream in) {
		super(in);

	}
}
