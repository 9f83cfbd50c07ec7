/* Stand-in for the Knowledge Base Server's generated SOAP client: the CompilerLinker bean (reusable option groups of a compiler). */
package com.elvilix.generated;

public class CompilerLinker implements java.io.Serializable {
	public String Name;
	public CompilerGroup[] Groups;

	public String getName() { return Name; }
}
