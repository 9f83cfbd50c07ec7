/*
 * Stand-in for the client library's group reader: reads url + name + ".xml", a <Group> document in
 * the form that DataManager.GroupAsString writes, into a Group bean.
 */
package com.elvilix.integration;

import com.elvilix.generated.Group;
import com.elvilix.kbserver.BeanXml;

import java.io.InputStream;
import java.net.URL;

public class GroupSaxParser {

	private String url;

	public GroupSaxParser(String url) {
		this.url = url;
	}

	/**
	 * The document is the server's own storage form, so the server's codec reads it.
	 */
	public Group getGroup(String name) throws Exception {
		InputStream in = new URL(url + name.replaceAll(" ", "%20") + ".xml").openStream();
		try {
			return BeanXml.read(Group.class, in.readAllBytes());
		} finally {
			in.close();
		}
	}
}
