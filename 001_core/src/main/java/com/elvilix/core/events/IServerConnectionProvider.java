/*
 * Contract for a source that keeps server connection listeners and broadcasts events to them; it
 * also inherits the connection constants.
 */
package com.elvilix.core.events;

public interface IServerConnectionProvider extends ServerConnectionConstants {
	
	public void addServerConnectionListener (IServerConnectionListener listener);
	
	public void fireServerConnectionEvent (ServerConnectionEvent event);
	
	public void removeServerConnectionListener (IServerConnectionListener listener);
}
