/*
 * Validation failure that records which object and property failed and an int type code, alongside
 * the message passed to the DataException base. The shorter constructors fill in a null object, an
 * empty property and type -1.
 */
package com.elvilix.core.exceptions;

public class EditCheckException extends DataException {
	private final String property;
	private final Object failedObject;
	private final int type;
	
	public static final int UNDEFINED_MACROS = -100;
	
	public EditCheckException(String message) {
		// The property becomes an empty string here, not null.
		this(null, "", message);
	}
	public EditCheckException(String property, String message) {
		this(null, property, message);
	}
	
	public EditCheckException(Object failedObject, String property, String message) {
		this(failedObject, property, message, -1);
	}

	public EditCheckException(Object failedObject, String property, String message, int type) {
		super(message);
		this.failedObject = failedObject;
		this.property = property;
		this.type = type;
	}

	public String getProperty() {
		return property;
	}

	public Object getFailedObject() {
		return failedObject;
	}
	
	public int getType() {
		return type;
	}
	
}
