package com.elvilix.core.ui.editors;

import java.util.Hashtable;

/**
 * This interface is used to track the errors that are 
 * present on the component.
 */
public interface IEditCheckPart {
	
	public boolean hasErrors();

	public void addError(Object errorObj, String errorMsg);

	public void removeError(Object validObj);

	/**
	 * Maps each failing object to its message. OMBasePart returns null when it has no errors.
	 */
	public Hashtable getErrorStrings();
}
