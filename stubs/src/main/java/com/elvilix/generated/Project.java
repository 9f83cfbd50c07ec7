/* Stand-in for the Knowledge Base Server's generated SOAP client: the Project bean and its search paths. */
package com.elvilix.generated;

public class Project implements java.io.Serializable {
	public String Name;
	public SearchPath[] SearchPaths;

	public String getName() { return Name; }
}
