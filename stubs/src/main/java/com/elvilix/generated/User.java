/* Stand-in for the Knowledge Base Server's generated SOAP client: the User bean (a user and the groups it belongs to). */
package com.elvilix.generated;

public class User implements java.io.Serializable {
	public String Name;
	public String[] Groups;

	public String getName() { return Name; }
	public String[] getGroups() { return Groups; }
	public void setGroups(String[] groups) { Groups = groups; }
}
