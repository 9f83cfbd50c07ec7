/* Stand-in for the Knowledge Base Server's generated SOAP client: the Schedule bean. */
package com.elvilix.generated;

public class Schedule implements java.io.Serializable {
	public String Name, Owner, PublicBuild;

	public String getName() { return Name; }
	public void setName(String name) { Name = name; }
	public void setOwner(String owner) { Owner = owner; }
	public void setPublicBuild(String publicBuild) { PublicBuild = publicBuild; }
}
