package com.elvilix.core.models;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Base class for all session model objects. Extended from Eclipse 
 * PlatformObject to be adaptable.
 * Sub-classes must implement getName(), getParent(), getChildren() methods 
 *
 * @see     org.eclipse.core.runtime.PlatformObject
 *
 */
public abstract class DataObject extends PlatformObject {

	public abstract String getName();
	public abstract Object getParent();
	public abstract Object[] getChildren();
	
	/**
	 * Empty hook for subclasses; DataParent.initModel calls it once, before its children are
	 * initialized.
	 */
	protected void init(){
		
	}
}
