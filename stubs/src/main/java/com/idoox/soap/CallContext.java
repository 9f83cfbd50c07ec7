/* Stand-in for the SOAP runtime's per-thread call context (a Hashtable of call properties). */
package com.idoox.soap;

import java.util.Hashtable;

public class CallContext {
	private static final ThreadLocal<Hashtable> CONTEXT = ThreadLocal.withInitial(Hashtable::new);

	/** The calling thread's context, created on first use. */
	public static Hashtable get() {
		return CONTEXT.get();
	}
}
