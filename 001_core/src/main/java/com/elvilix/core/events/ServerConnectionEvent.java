/*
 * Connection notification holding three ints: the server type it concerns, an event code and a
 * connection status, all set in the constructor. The event code cannot change afterwards because
 * its setter is private, while server type and status can still be changed through public setters.
 */
package com.elvilix.core.events;

import java.util.EventObject;

public class ServerConnectionEvent extends EventObject implements
		ServerConnectionConstants {


	private int serverType;
	private int eventType;
	private int connectionStatus;
	
	public ServerConnectionEvent (Object source, int serverType, int eventType, int connectionStatus) {
		super (source);
		setServerType(serverType);
		setEventType(eventType);
		setConnectionStatus(connectionStatus);
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public int getEventType() {
		return eventType;
	}

	private void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

}
