/*
 * Stand-in for the client library's exception for a failed server request. A message starting with
 * "License Expired:" tells the caller that the licence has run out.
 */
package com.elvilix.integration;

public class ServerInterfaceException extends Exception {

	public ServerInterfaceException(String message) {
		super(message);
	}
}
