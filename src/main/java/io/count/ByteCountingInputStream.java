package io.count;

import java.io.InputStream;

public abstract class ByteCountingInputStream extends InputStream {

	private long byteCount;

	/**
	 * Pass the raw read result here; end of stream adds nothing.
	 */
	protected void recordRead(final int bytesRead) {
		addCount(bytesRead);
	}

	protected void addCount(long count) {
		// -1 marks end of stream and is not counted
		if (count != -1L) {
			byteCount += count;
		}
	}

}
