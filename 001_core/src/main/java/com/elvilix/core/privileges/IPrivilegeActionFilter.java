package com.elvilix.core.privileges;

import org.eclipse.ui.IActionFilter;

/**
 * This is a decorator interface to IActionFilter for objects that can
 * provide themselves to KBServer for a specific privilege determination.
 */
public interface IPrivilegeActionFilter extends IActionFilter {

	/**
	 * The label and type identify the object to the server's checks. New objects skip the read,
	 * write and delete checks.
	 */
	public abstract String getSecurityLabel();

	public abstract int getObjectType();
	
	public boolean isNewObject ();
	
	public boolean testAttribute(String attrName, String attrValue);
}
