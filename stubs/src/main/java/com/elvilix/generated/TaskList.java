/* Stand-in for the Knowledge Base Server's generated SOAP client: the TaskList bean (a workflow). */
package com.elvilix.generated;

public class TaskList implements java.io.Serializable {
	public String Name, Owner;
	public String PublicBuild;	// "y" or "n"
	public String Schedule, LastBuildNumber, LastBuildDateTime;

	public String getName() { return Name; }
	public String getOwner() { return Owner; }
	public String getPublicBuild() { return PublicBuild; }
	public String getSchedule() { return Schedule; }
	public String getLastBuildNumber() { return LastBuildNumber; }
	public void setLastBuildNumber(String lastBuildNumber) { LastBuildNumber = lastBuildNumber; }
	public String getLastBuildDateTime() { return LastBuildDateTime; }
	public void setLastBuildDateTime(String lastBuildDateTime) { LastBuildDateTime = lastBuildDateTime; }
}
