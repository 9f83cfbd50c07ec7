/* Stand-in for the SOAP runtime's MIME support: only the call-context key of the attachment stream. */
package com.idoox.mime;

public class MIMESupport {
	/** Key of the attachment InputStream in a stub's call context. */
	public static final String CONTEXT_STREAM = "com.idoox.mime.CONTEXT_STREAM";
}
