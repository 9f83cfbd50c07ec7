/*
 * Shared by implementing the interface, as EnablementFactory does.
 */
package com.elvilix.core.privileges;

/**
 * Privilege object types, the label delimiter and the privilege attribute names.
 */
public interface IPrivilegeConstants {

	/**
	 * Type codes passed with a security label to the server's checks.
	 */
	public static final int SEARCHPATH	= 0;
	public static final int BUILDTYPE	= 1;
	public static final int BUILDJOB	= 2;
	public static final int PROJECT		= 3;
	public static final int OS			= 4;
	public static final int GROUP		= 5;
	public static final int REMOTE		= 6;
	public static final int IMPACT		= 7;
	public static final int ZOS			= 9;
	public static final int SCRIPT		= 99;
	
	/**
	 * Splits a label into parts; add checks use the text before it.
	 */
	public static final String PRIV_DL	= "|";

	/**
	 * Attribute names that the enabler's testAttribute matches without regard to case; any other
	 * name goes to the object itself.
	 */
	public static final String READ		= "canRead";
	public static final String WRITE	= "canWrite";
	public static final String DELETE	= "canDelete";
	public static final String EXECUTE	= "canExecute";
	public static final String ADD		= "canAdd";
	public static final String ADMIN	= "isAdmin";
	
}
