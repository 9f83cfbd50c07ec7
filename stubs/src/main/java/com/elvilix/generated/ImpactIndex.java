/* Stand-in for the Knowledge Base Server's generated SOAP client: the ImpactIndex bean. */
package com.elvilix.generated;

public class ImpactIndex implements java.io.Serializable {
	public String Project, SearchPath;
	public String DateTime;	// "MM-dd-yyyy HHmmss"

	public String getProject() { return Project; }
	public String getSearchPath() { return SearchPath; }
	public String getDateTime() { return DateTime; }
}
