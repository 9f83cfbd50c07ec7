/*
 * Declares an editable wrapper: a save that may fail edit checks or data access, edit start and
 * end, a new-object flag and a restorable original object.
 */
package com.elvilix.core.models;

import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.exceptions.EditCheckException;

public interface ISaveableWrapper {
	public void doSave() throws EditCheckException, DataException;
	public void startEdit();
	public void endEdit();
	
	public boolean isNewObject();
	public void setNewObject(boolean newObject);
	
	public void setOriginalObject(Object originalObject);
	public void restoreOriginalObject();
	public void retrieveKBSObject();
}
