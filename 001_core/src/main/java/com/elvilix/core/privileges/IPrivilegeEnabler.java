/*
 * Adds to IEnabler one check per privilege, an add check that takes a label and type directly, and
 * an admin test.
 */
package com.elvilix.core.privileges;

public interface IPrivilegeEnabler extends IEnabler {

	public boolean canRead(Object object);
	public boolean canWrite(Object object);
	public boolean canDelete(Object object);
	
	public boolean canAdd(Object object);
	public boolean canAdd(String securityLabel, int objectType);
	
	public boolean canExecute(Object object);
	public boolean isUserAdmin();
}
