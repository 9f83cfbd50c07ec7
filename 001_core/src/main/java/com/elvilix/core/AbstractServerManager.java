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
		if ((connectionStatus & EXCEEDED_CONNECTION_ATTEMPTS) == EXCEEDED_CONNECTION_ATTEMPTS) return;
		// Marks the attempt and counts it before connect runs, so connectAttempt sees the new
		// count.
		connectionStatus |= RECONNECT_ATTEMPTED;
		connectCount++;

		connect(false);
	}
	
	public void connectNewServer() {
		// Clears the counter and every status bit, including the give-up bit
		// EXCEEDED_CONNECTION_ATTEMPTS, so nothing carries over from the previous server; this
		// attempt counts as the first.
		connectCount = 0;
		connectionStatus = 0;
		connectionStatus |= AUTO_CONNECT_ATTEMPTED;
		connectionStatus |= RECONNECT_ATTEMPTED;
		connectCount++;
		
		connect(true);
		
		// Runs after connect returns; the event then carries whatever bits connect left set.
		reinitServerManagers();		
		fireServerConnectionEvent(CONNECT_NEWSERVER_ATTEMPTED, connectionStatus);
	}
	
	protected abstract void reinitServerManagers();

	protected void connectAttempt(boolean auto) {
		if (auto) {
			connectionStatus |= AUTO_CONNECT_ATTEMPTED;
		} else {
			connectionStatus |= MANUAL_CONNECT_ATTEMPTED;
		}
		fireServerConnectionEvent(AUTO_CONNECT_ATTEMPTED, connectionStatus);

		// Give up once the maximum number of attempts has been made.
		if (connectCount == ALLOWED_ATTEMPTS) {
			// Set only when the count is exactly ALLOWED_ATTEMPTS; once it is set, reconnect returns
			// without trying.
			connectionStatus |= EXCEEDED_CONNECTION_ATTEMPTS;
			fireServerConnectionEvent(EXCEEDED_CONNECTION_ATTEMPTS, connectionStatus);
		}

	}
	
	protected void connectEstablished() {
		connectionStatus |= CONNECTION_ESTABLISHED;
		fireServerConnectionEvent(CONNECTION_ESTABLISHED, connectionStatus);
	}
	
	protected void connectFailed() {
		connectionStatus |= CONNECTION_FAILED;
		fireServerConnectionEvent(CONNECTION_FAILED, connectionStatus);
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
		if ((connectionStatus & CONNECTION_ESTABLISHED) == CONNECTION_ESTABLISHED) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean failedServerConnection() {
		// Indicates whether the connection to the server has failed.
		if ((connectionStatus & CONNECTION_FAILED) == CONNECTION_FAILED) {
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
		return (ALLOWED_ATTEMPTS-connectCount);
	}
}
