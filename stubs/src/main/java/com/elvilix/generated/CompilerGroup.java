/* Stand-in for the Knowledge Base Server's generated SOAP client: the CompilerGroup bean. */
package com.elvilix.generated;

public class CompilerGroup implements java.io.Serializable {
	public String Name;
	public CompilerFlag[] Flags;

	public CompilerFlag[] getFlags() { return Flags; }
}
