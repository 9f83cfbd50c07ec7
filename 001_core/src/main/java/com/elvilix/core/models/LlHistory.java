/*
 * Adds a public LogLabel field, with a getter and setter, to the History model.
 */
package com.elvilix.core.models;

import com.elvilix.generated.History;

public class LlHistory extends History {
	public String LogLabel;

	public void setLogLabel(String logLabel) {
		this.LogLabel = logLabel;
	}

	public String getLogLabel() {
		return LogLabel;
	}
}
