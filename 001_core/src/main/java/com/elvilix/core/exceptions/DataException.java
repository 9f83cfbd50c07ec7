package com.elvilix.core.exceptions;

/**
 * Raised when data cannot be read from or written to the Knowledge Base Server. The type defaults
 * to -1, which callers read as a failed server connection.
 */
public class DataException extends Exception {
	private final int type;

	public DataException(String message) {
		this(message, -1);
	}

	public DataException(String message, int type) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
