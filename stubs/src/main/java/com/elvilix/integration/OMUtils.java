/*
 * Stand-in for the client library's utilities: a comparator by name and a full path check.
 */
package com.elvilix.integration;

import java.util.Comparator;

public class OMUtils {

	/**
	 * Orders strings by themselves and beans by their getName().
	 */
	public static final Comparator objectCmp = new Comparator() {
		public int compare(Object o1, Object o2) {
			return nameOf(o1).compareTo(nameOf(o2));
		}
	};

	private static String nameOf(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof String) {
			return (String) o;
		}
		try {
			Object name = o.getClass().getMethod("getName").invoke(o);
			return name == null ? "" : name.toString();
		} catch (Exception e) {
			return o.toString();
		}
	}

	/**
	 * True for a Unix path from the root ("/src"), a Windows drive path ("C:\src", "C:/src") or a
	 * UNC path ("\\host\share").
	 */
	public static boolean isFullPath(String path) {
		if (path == null) {
			return false;
		}
		return path.startsWith("/") || path.startsWith("\\\\") || path.matches("[A-Za-z]:[\\\\/].*");
	}
}
