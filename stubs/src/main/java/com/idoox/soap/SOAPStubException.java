/* Stand-in for the SOAP runtime's stub exception: any failed call to the Knowledge Base Server. */
package com.idoox.soap;

public class SOAPStubException extends Exception {
	public SOAPStubException(String message) {
		super(message);
	}
}
