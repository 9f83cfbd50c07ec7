/*
 * Stand-in for the client library's group reader: reads url + name + ".xml", a <Group> document in
 * the form that DataManager.GroupAsString writes, into a Group bean.
 */
package com.elvilix.integration;

import com.elvilix.generated.Group;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class GroupSaxParser extends DefaultHandler {

	private String url;
	private Group group;
	private Hashtable lists;
	private StringBuffer text;

	public GroupSaxParser(String url) {
		this.url = url;
	}

	public Group getGroup(String name) throws Exception {
		group = new Group();
		lists = new Hashtable();
		InputStream in = new URL(url + name.replaceAll(" ", "%20") + ".xml").openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} finally {
			in.close();
		}
		// Each repeated element becomes one entry of the array field of its name.
		Enumeration e = lists.keys();
		while (e.hasMoreElements()) {
			String field = (String) e.nextElement();
			Vector values = (Vector) lists.get(field);
			Group.class.getField(field).set(group, values.toArray(new String[values.size()]));
		}
		return group;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuffer();
	}

	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		Field field;
		try {
			field = Group.class.getField(qName);
		} catch (NoSuchFieldException e) {
			return;
		}
		String value = text == null ? "" : text.toString().trim();
		if (field.getType().isArray()) {
			Vector values = (Vector) lists.get(qName);
			if (values == null) {
				values = new Vector();
				lists.put(qName, values);
			}
			values.add(value);
		} else {
			group.Name = value;
		}
		text = null;
	}
}
