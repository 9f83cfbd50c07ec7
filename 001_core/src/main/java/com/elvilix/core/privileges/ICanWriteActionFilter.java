package com.elvilix.core.privileges;

/**
 * Lets an object grant write access on its own, in addition to the
 * server's write privilege.
 */
public interface ICanWriteActionFilter {
	/**
	 * Returning true grants write even when the server denies the write privilege.
	 */
	public boolean canWrite();
}
