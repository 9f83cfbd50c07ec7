/*
 * Shared codes for server connection events: two server-type identifiers, 100 and 101, and
 * connection event codes that are distinct powers of two from 1 to 64.
 */
package com.elvilix.core.events;

public interface ServerConnectionConstants {
	
	public static final int ALLOWED_ATTEMPTS = 99;
	
	public static final int KB_SERVER = 100;
	public static final int BM_SERVER = 101;
	
	public static final int AUTO_CONNECT_ATTEMPTED = 1;
	public static final int MANUAL_CONNECT_ATTEMPTED = 2;
	public static final int RECONNECT_ATTEMPTED = 4;
	public static final int CONNECTION_ESTABLISHED = 8;
	public static final int CONNECTION_FAILED = 16;
	public static final int EXCEEDED_CONNECTION_ATTEMPTS = 32;
	public static final int CONNECT_NEWSERVER_ATTEMPTED = 64;
}
