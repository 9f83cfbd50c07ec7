/* Stand-in for the Knowledge Base Server's generated SOAP client: the Group bean (members and the security labels each privilege grants). */
package com.elvilix.generated;

public class Group implements java.io.Serializable {
	public String Name;
	public String[] Members;
	public String[] BuildJobRead, BuildJobWrite, BuildJobDelete, BuildJobExecute;
	public String[] BuildTypeAdd, BuildTypeRead, BuildTypeWrite, BuildTypeDelete;
	public String[] SearchPathAdd, SearchPathRead, SearchPathWrite, SearchPathDelete;
	public String[] ServerPoolExecute;

	public String getName() { return Name; }
}
