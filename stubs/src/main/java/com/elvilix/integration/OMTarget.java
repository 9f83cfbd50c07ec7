/*
 * Stand-in for the client library's target bean, the object a .tgt file is unmarshalled into
 * through a Castor mapping.
 */
package com.elvilix.integration;

public class OMTarget {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
