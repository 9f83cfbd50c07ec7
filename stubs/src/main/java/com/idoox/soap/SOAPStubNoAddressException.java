/* Stand-in for the SOAP runtime's exception for a stub called before setAddress. */
package com.idoox.soap;

public class SOAPStubNoAddressException extends SOAPStubException {
	public SOAPStubNoAddressException(String message) {
		super(message);
	}
}
