/*
 * Integer codes for ActivityEvent's event type; the error code is negative and the others are 0,
 * 1, 2 and 4.
 */
package com.elvilix.core.events;

public interface ActivityEventConstants {
	
	public static final int BUILD_MANAGER_CONNECT_ERROR = -1;
	public static final int ACTIVITY_ADDED = 0;
	public static final int ACTIVITY_REFRESH = 1;
	public static final int ACTIVITY_UPDATED = 2;
	public static final int FILTER_UPDATED = 4;

}
