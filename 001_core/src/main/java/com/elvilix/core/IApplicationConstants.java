/*
 * Holds constants shared by the client and, by extending OMServerInterfaceConstants, all of that
 * interface's constants too.
 */
package com.elvilix.core;

import com.elvilix.integration.OMServerInterfaceConstants;

public interface IApplicationConstants extends OMServerInterfaceConstants {

	int SAVE = 3;

	String GENERIC_DL = "|";
	
	int DEFAULT_EXPANSION = 2;
	
	/**
	 * All three security headers end with the same "|" character as GENERIC_DL.
	 */
	String PUBLIC_JOB_SECURITY_HEADER = "public|";
	
	String USER_NAME_SECURITY_HEADER = "User|";
	
	String MACHINE_NAME_SECURITY_HEADER = "Machine|";
	
	String READ_ONLY_LBL = "(Read-only)";	
	
	// Progress labels.
	String PREPARE = "Preparing for data...";
	String RETRIEVE = "Retrieving data...";
	String MODEL = "Modeling data...";

}
