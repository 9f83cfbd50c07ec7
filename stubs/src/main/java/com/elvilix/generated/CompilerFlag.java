/* Stand-in for the Knowledge Base Server's generated SOAP client: the CompilerFlag bean. */
package com.elvilix.generated;

public class CompilerFlag implements java.io.Serializable {
	public String Flag;

	public String getFlag() { return Flag; }
}
