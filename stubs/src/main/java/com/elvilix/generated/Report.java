/* Stand-in for the Knowledge Base Server's generated SOAP client: the Report bean. */
package com.elvilix.generated;

public class Report implements java.io.Serializable {
	public String Name;

	public String getName() { return Name; }
}
