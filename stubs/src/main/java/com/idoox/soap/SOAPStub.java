/*
 * Stand-in for the SOAP runtime's stub base class: every manager of com.elvilix.generated
 * extends it and calls invoke, which POSTs a Java-serialized SOAPCall to the stub's address
 * (the KBS stand-in, com.elvilix.kbserver.KBServer) and reads the serialized reply.
 */
package com.idoox.soap;

import com.idoox.mime.MIMESupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public abstract class SOAPStub {
	private static final int TIMEOUT = 10000;

	private String address;
	private Hashtable callContext;

	/** Holder of an in/out parameter. */
	public static class Wrapper implements Serializable {
		private static final long serialVersionUID = 1L;
		public Object value;

		public Wrapper(Object value) {
			this.value = value;
		}
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The stub's context; the attachment of the last reply is under MIMESupport.CONTEXT_STREAM. */
	public Hashtable getCallContext() {
		if (callContext == null) {
			callContext = new Hashtable();
		}
		return callContext;
	}

	public void setCallContext(Hashtable context) {
		callContext = context;
	}

	/** Calls method on the server's manager of this class's simple name and returns its result. */
	protected Object invoke(String method, Object[] args) throws SOAPStubException {
		if (address == null || address.equals("")) {
			throw new SOAPStubNoAddressException("No address set for " + getClass().getSimpleName());
		}
		String what = getClass().getSimpleName() + "." + method + " at " + address;
		Hashtable context = getCallContext();
		SOAPCall call = new SOAPCall();
		call.manager = getClass().getSimpleName();
		call.method = method;
		call.args = args;
		SOAPCall reply;
		HttpURLConnection con = null;
		try {
			// the attachment the caller put in the context goes once
			InputStream att = (InputStream) context.remove(MIMESupport.CONTEXT_STREAM);
			if (att != null) {
				call.attachment = att.readAllBytes();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(call);
			oos.close();

			con = (HttpURLConnection) new URL(address).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", SOAPCall.CONTENT_TYPE);
			con.setFixedLengthStreamingMode(bytes.size());
			OutputStream out = con.getOutputStream();
			bytes.writeTo(out);
			out.close();
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new SOAPStubException("HTTP " + code + " " + con.getResponseMessage() + " from " + what);
			}
			try (InputStream in = con.getInputStream()) {
				reply = SOAPCall.read(in);
			}
		} catch (IOException e) {
			throw new SOAPStubException("Call " + what + " failed: " + e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		if (reply.error != null) {
			throw new SOAPStubException("Server error in " + what + ": " + reply.error);
		}
		if (reply.attachment != null) {
			context.put(MIMESupport.CONTEXT_STREAM, new ByteArrayInputStream(reply.attachment));
		} else {
			context.remove(MIMESupport.CONTEXT_STREAM);
		}
		return reply.result;
	}
}
