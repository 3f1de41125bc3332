/*
 * Wraps a stream and forwards every read to it unchanged.
 */
package com.syrelio.localize.data;

import java.io.FilterInputStream;
import java.io.InputStream;

class BitmapInputStream extends FilterInputStream {

		public BitmapInputStream(InputStream in) {
			super(in);
		}
}
