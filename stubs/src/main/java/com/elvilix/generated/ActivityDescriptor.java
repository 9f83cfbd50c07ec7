/* Stand-in for the Knowledge Base Server's generated SOAP client: the ActivityDescriptor bean. */
package com.elvilix.generated;

public class ActivityDescriptor implements java.io.Serializable {
	public String Name;

	public String getName() { return Name; }
}
