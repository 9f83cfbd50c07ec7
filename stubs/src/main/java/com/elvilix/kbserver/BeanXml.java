/*
 * Stand-in for the Knowledge Base Server's storage format: one generic reflective codec between a
 * bean of com.elvilix.generated and the XML that DataManager.GroupAsString writes. The root is the
 * bean's simple class name, each non-null public field is one child element, an array repeats its
 * element once per entry, and a bean-typed field nests that bean's fields in its element. An array
 * with no element reads as an empty array, never null, as the callers expect of the server.
 */
package com.elvilix.kbserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class BeanXml {

	/** The XML document of bean: a header line, then the bean on one line. */
	public static String write(Object bean) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append('<').append(bean.getClass().getSimpleName()).append('>');
		writeFields(sb, bean);
		sb.append("</").append(bean.getClass().getSimpleName()).append(">\n");
		return sb.toString();
	}

	public static void write(Object bean, File f) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), write(bean).getBytes(StandardCharsets.UTF_8));
	}

	private static void writeFields(StringBuilder sb, Object bean) {
		// the public instance fields in declaration order
		for (Field f : bean.getClass().getDeclaredFields()) {
			Object v;
			try {
				v = Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()) ? f.get(bean) : null;
			} catch (IllegalAccessException e) {
				v = null;
			}
			if (v == null) {
				continue;
			}
			if (v.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(v); i++) {
					writeValue(sb, f.getName(), Array.get(v, i));
				}
			} else {
				writeValue(sb, f.getName(), v);
			}
		}
	}

	private static void writeValue(StringBuilder sb, String tag, Object v) {
		if (v == null) {
			return;
		}
		sb.append('<').append(tag).append('>');
		if (isBean(v.getClass())) {
			writeFields(sb, v);
		} else {
			String s = String.valueOf(v);
			sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(tag).append('>');
	}

	/** Reads a bean of class c from a file. */
	public static <T> T read(Class<T> c, File f) throws IOException {
		return read(c, Files.readAllBytes(f.toPath()));
	}

	/** Reads a bean of class c from an XML document; the root must be named after c. */
	public static <T> T read(Class<T> c, byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());	// no parser noise on stderr
			Element root = db.parse(new ByteArrayInputStream(xml)).getDocumentElement();
			if (!root.getTagName().equals(c.getSimpleName())) {
				throw new IOException("expected <" + c.getSimpleName() + "> but found <" + root.getTagName() + ">");
			}
			return c.cast(readBean(root, c));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad " + c.getSimpleName() + " XML: " + e.getMessage());
		}
	}

	private static Object readBean(Element e, Class c) throws Exception {
		Object bean = c.getDeclaredConstructor().newInstance();
		for (Field f : c.getFields()) {
			if (f.getType().isArray() && !Modifier.isStatic(f.getModifiers())) {
				f.set(bean, Array.newInstance(f.getType().getComponentType(), 0));
			}
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			Field f;
			try {
				f = n.getNodeType() == Node.ELEMENT_NODE ? c.getField(n.getNodeName()) : null;
			} catch (NoSuchFieldException ex) {
				f = null;	// unknown elements are skipped
			}
			if (f == null) {
				continue;
			}
			Class type = f.getType();
			if (type.isArray()) {
				// one more entry: copy into an array one longer
				Object old = f.get(bean);
				int len = Array.getLength(old);
				Object a = Array.newInstance(type.getComponentType(), len + 1);
				System.arraycopy(old, 0, a, 0, len);
				Array.set(a, len, readValue((Element) n, type.getComponentType()));
				f.set(bean, a);
			} else {
				f.set(bean, readValue((Element) n, type));
			}
		}
		return bean;
	}

	private static Object readValue(Element e, Class type) throws Exception {
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(e.getTextContent().trim());
		}
		if (isBean(type)) {
			return readBean(e, type);
		}
		return e.getTextContent();
	}

	/** A class of the generated beans, as opposed to a String or a boolean. */
	private static boolean isBean(Class c) {
		return c.getName().startsWith("com.elvilix.generated.");
	}
}
