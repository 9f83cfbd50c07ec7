/* Stand-in for the Knowledge Base Server's generated SOAP client: the ContinuousIntegration bean (continuous build settings of a workflow). */
package com.elvilix.generated;

public class ContinuousIntegration implements java.io.Serializable {
	public String WorkflowName, Machine, Owner, PublicBuild;
}
