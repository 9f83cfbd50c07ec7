/* Stand-in for the Knowledge Base Server's generated SOAP client: the BuildType bean (a build service of one operating system). */
package com.elvilix.generated;

public class BuildType implements java.io.Serializable {
	public String Name, OperatingSystem;

	public String getName() { return Name; }
	public String getOperatingSystem() { return OperatingSystem; }
}
