/* Stand-in for the Knowledge Base Server's generated SOAP client: the BuildMachine bean. */
package com.elvilix.generated;

public class BuildMachine implements java.io.Serializable {
	public String Name, OSType;
	public boolean LocalMode;

	public String getName() { return Name; }
	public void setName(String name) { Name = name; }
	public void setOSType(String osType) { OSType = osType; }
	public void setLocalMode(boolean localMode) { LocalMode = localMode; }
}
