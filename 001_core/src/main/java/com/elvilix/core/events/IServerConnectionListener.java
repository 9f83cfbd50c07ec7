/*
 * Callback for observers of server connection events, each delivered as a ServerConnectionEvent.
 */
package com.elvilix.core.events;

import java.util.EventListener;

public interface IServerConnectionListener extends EventListener {
	
	public void serverConnectionEventOccurred (ServerConnectionEvent event);
}
