/*
 * Stand-in for the SOAP runtime's wire format: one Java-serialized message, used both as the
 * request (manager, method, args, attachment) and the reply (result, attachment or error).
 */
package com.idoox.soap;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.IOException;
import java.io.Serializable;

public class SOAPCall implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Content type of a serialized SOAPCall on the wire. */
	public static final String CONTENT_TYPE = "application/x-java-serialized-object";

	public String manager, method;	// request
	public Object[] args;
	public Object result;			// reply
	public String error;			// reply: set when the call failed
	public byte[] attachment;		// either way: the MIME attachment, or null

	/** Reads one message. */
	public static SOAPCall read(InputStream in) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(in);
		try {
			return (SOAPCall) ois.readObject();
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new IOException("not a SOAP call message: " + e.getMessage());
		}
	}
}
