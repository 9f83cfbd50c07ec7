package com.elvilix.core;

import com.elvilix.core.events.IServerConnectionListener;
import com.elvilix.core.events.IServerConnectionProvider;
import com.elvilix.core.events.ServerConnectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracks connection state as a set of bits in connectionStatus and notifies listeners of each
 * change; subclasses supply connect and reinitServerManagers.
 */
public abstract class AbstractServerManager implements IServerConnectionProvider {

	private List listeners;
	protected int connectionStatus = 0;
	private int connectCount = 0;
	protected int serverType;
	
	public AbstractServerManager(int serverType) {
		this.serverType = serverType;
	}
	
	public void addServerConnectionListener(IServerConnectionListener listener) {
		if (listeners == null) {
			// The list is created on first registration and dropped when the last listener is
			// removed, so a null list means there are no listeners.
			listeners = Collections.synchronizedList(new ArrayList());
		}
		listeners.add(listener);
	}
	
	public void removeServerConnectionListener(IServerConnectionListener listener) {
		if (listeners != null) listeners.remove(listener);
		if (listeners != null && listeners.size() <= 0) listeners = null;
	}

	protected abstract void connect(boolean auto);
	
	public void reconnect() {
		// Uses bitwise comparison to determine if the max number of connection attempts has been reached.
		if ((connectionStatus & 0x20) == 32) return;
		// Marks the attempt and counts it before connect runs, so connectAttempt sees the new
		// count.
		connectionStatus |= 4;
		connectCount++;

		connect(false);
	}
	
	public void connectNewServer() {
		// Clears the counter and every status bit, including the give-up bit 0x20, so nothing
		// carries over from the previous server; this attempt counts as the first.
		connectCount = 0;
		connectionStatus = 0;
		connectionStatus |= 1;
		connectionStatus |= 4;
		connectCount++;
		
		connect(true);
		
		// Runs after connect returns; event 64 then carries whatever bits connect left set.
		reinitServerManagers();		
		fireServerConnectionEvent(64, connectionStatus);
	}
	
	protected abstract void reinitServerManagers();

	protected void connectAttempt(boolean auto) {
		if (auto) {
			connectionStatus |= 1;
		} else {
			connectionStatus |= 2;
		}
		fireServerConnectionEvent(1, connectionStatus);

		// Give up once the maximum number of attempts has been made.
		if (connectCount == 99) {
			// Set only when the count is exactly 99; once it is set, reconnect returns without
			// trying.
			connectionStatus |= 0x20;
			fireServerConnectionEvent(32, connectionStatus);
		}

	}
	
	protected void connectEstablished() {
		connectionStatus |= 8;
		fireServerConnectionEvent(8, connectionStatus);
	}
	
	protected void connectFailed() {
		connectionStatus |= 0x10;
		fireServerConnectionEvent(16, connectionStatus);
	}
	
	
	/**
	 * Alert server connection listeners that an event has taken place.
	 */
	public void fireServerConnectionEvent(ServerConnectionEvent event) {
		IServerConnectionListener listener;
		if (listeners == null) return;
		// Iterates over a copy, so a listener that adds or removes listeners while being notified
		// does not change the list being walked.
		IServerConnectionListener[] list = (IServerConnectionListener[])listeners.toArray(new IServerConnectionListener[listeners.size()]);
		for (int i = 0; i < list.length; i++) {
			listener = list[i];
			listener.serverConnectionEventOccurred(event);
		}
	}
	
	/**
	 * Create a server connection event.
	 * @param type
	 */
	public void fireServerConnectionEvent(int type, int status) {
		fireServerConnectionEvent(new ServerConnectionEvent(this, serverType, type, status));
	}
	
	protected boolean establishedServerConnection() {
		// Indicates whether the connection to the server has been established.
		if ((connectionStatus & 8) == 8) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean failedServerConnection() {
		// Indicates whether the connection to the server has failed.
		if ((connectionStatus & 0x10) == 16) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return The remaining number of times the client can attempt
	 * to establish a connection to the server.
	 */
	public int remainingConnectionAttempts() {
		// Example: right after connectNewServer the count is 1, so this returns 98.
		return (99-connectCount);
	}
}
