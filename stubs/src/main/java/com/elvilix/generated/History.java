/* Stand-in for the Knowledge Base Server's generated SOAP client: the History bean (one build of a workflow). */
package com.elvilix.generated;

public class History implements java.io.Serializable {
	public String BuildNumber, Duration, Owner, Results, StartTime;
	public boolean PublicBuildJob;
}
