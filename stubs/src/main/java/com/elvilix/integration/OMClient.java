/*
 * Stand-in for the client library's entry point: one shared instance that keeps the server
 * addresses, looks up the user on the Knowledge Base Server and connects as that user.
 */
package com.elvilix.integration;

import com.elvilix.generated.User;
import com.elvilix.generated.UserManager;
import com.idoox.soap.SOAPStubException;

public class OMClient {

	private static OMClient instance;

	private String kbAddress;
	private String htmlServer;
	private User user;
	private OMFileManager fileManager = new OMFileManager();

	public static synchronized OMClient getInstance() {
		if (instance == null) {
			instance = new OMClient();
		}
		return instance;
	}

	public OMFileManager getFileManager() {
		return fileManager;
	}

	public void setKBAddress(String kbAddress) {
		this.kbAddress = kbAddress;
	}

	public void setHTMLServer(String htmlServer) {
		this.htmlServer = htmlServer;
	}

	/**
	 * Fetches the user of that name from the server; fails when the server does not know the user
	 * or cannot be reached.
	 */
	public User setUser(String name) throws ServerInterfaceException {
		User found;
		try {
			UserManager um = new UserManager();
			um.setAddress(kbAddress);
			found = um.getUser(name);
		} catch (SOAPStubException e) {
			throw new ServerInterfaceException("Unable to reach the Knowledge Base Server: " + e.getMessage());
		}
		if (found == null) {
			throw new ServerInterfaceException("Unknown user: " + name);
		}
		user = found;
		return user;
	}

	/**
	 * Connects as the user given to setUser, with the privileges of that user's groups.
	 */
	public OMServerInterface connect() throws ServerInterfaceException {
		if (user == null) {
			throw new ServerInterfaceException("No user set");
		}
		OMServerInterface si = new OMServerInterface(kbAddress, user.Name);
		si.getUserSecurity(user.Name);
		return si;
	}
}
