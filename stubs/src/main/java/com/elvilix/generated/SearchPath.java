/* Stand-in for the Knowledge Base Server's generated SOAP client: the SearchPath bean (a dependency directory of a project). */
package com.elvilix.generated;

public class SearchPath implements java.io.Serializable {
	public String Name;

	public String getName() { return Name; }
}
