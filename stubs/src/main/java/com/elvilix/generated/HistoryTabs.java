/* Stand-in for the Knowledge Base Server's generated SOAP client: the HistoryTabs bean (the entry names of one build log folder). */
package com.elvilix.generated;

public class HistoryTabs implements java.io.Serializable {
	public String[] Tabs;
}
