package com.soltelor.hiroad.model.stream;

/**
 * A request body written as a stream: its multipart boundary and its bytes.
 */
public abstract class StreamModel {

	public abstract String getBoundary();

	public abstract byte[] getBytes();
}
