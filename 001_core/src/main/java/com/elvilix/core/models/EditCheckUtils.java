/*
 * Static validation checks for user-entered names and paths. Each check returns normally when the
 * value passes and otherwise throws an EditCheckException built by throwEditCheckException, with a
 * message naming the property. logLength also reads the Knowledge Base Server's InitServer page to
 * estimate the length of a log file path.
 */
package com.elvilix.core.models;

import com.elvilix.core.SessionManager;
import com.elvilix.core.Utils;
import com.elvilix.core.exceptions.EditCheckException;
import com.elvilix.integration.OMUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class EditCheckUtils {

	/**
	 * When true, each failure is printed to standard output before the exception is thrown.
	 */
	static boolean debug = false;
	/**
	 * Differs from standardRestrictedChars only by allowing backslash and slash.
	 */
	private static final String[] standardFolderRestrictedChars = { ":", "?", "\"", "\"", "<", ">", "|", "&", "+", "^", "=", "%", "*" };
	private static final String[] standardRestrictedChars = { ":", "?", "\"", "\"", "<", ">", "|", "&", "+", "^", "=", "%", "\\", "/", "*" };
	public static final String[] restrictedSearchPathChars = { "*", "#", "%", "!", "?", "=", "&", "+", "<", ">", "^" };

	public static void isNullOrEmpty(Object object, String property, String checkString) throws EditCheckException {
		// A whitespace-only string counts as empty.
		if (checkString == null || checkString.trim().equals("")) {
			throwEditCheckException(object, property, "The " + property + " cannot be empty.");
		}
	}

	public static void containsInvalidChars(Object object, String property, String checkString) throws EditCheckException {
		containsInvalidChars(object, property, checkString, standardRestrictedChars);
	}
	
	public static void containsInvalidFolderChars(Object object, String property, String checkString) throws EditCheckException {
		containsInvalidChars(object, property, checkString, standardFolderRestrictedChars);
	}

	public static void containsDuplicateName(Object object, String property, Object[] dataParents, String checkString) throws EditCheckException {
		// Compares case-insensitively against each DataParent's name and throws on the first
		// match; an empty array passes.
		for (int i = 0; i < dataParents.length; i++) {
			if (((DataParent) dataParents[i]).getName().equalsIgnoreCase(checkString)) {
				throwEditCheckException(object, property, "\n" + property + ", " + checkString + ", is a duplicate name. Please rename. \"");
			}
		}
	}
	
	public static void containsDoubleQuoteChars(Object object, String property, String checkString) throws EditCheckException {
		if (checkString.indexOf("\"") >= 0) {
			throwEditCheckException(object, property, property + " cannot contain the following characters: \"");
		}
	}
	
	/**
	 * Checks the combined length of the log folder path on the Knowledge Base Server.
	 * If the server runs on Windows and the estimated path length reaches 255 characters,
	 * the check fails.
	 * @param object
	 * @param property
	 * @param checkString
	 * @param machine
	 * @param userID
	 * @throws EditCheckException
	 */
	public static void logLength(Object object, String property, String checkString, String machine, String userID) throws EditCheckException {
		int loglength = machine.length();

		// get the KB Server's HTML Location and find where the KB Home Path is
		String kbHome = "";
		BufferedReader in = null;
		try {
			URL url = new URL(SessionManager.getSession().getHtmlServer() + "/InitServer");
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = "";
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// The last line containing "-kbHome:" sets kbHome, taking what follows the first 9
				// characters of the trimmed line.
				if (line.contains("-kbHome:")) {
					kbHome = (line.substring("-kbHome: ".length())).trim();
				}
			}
		} catch (Exception e) {
		} // ignore any errors and continue w/ empty kbHome
		finally {
			try {
				// Errors while closing are ignored as well.
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		// Example: kbHome "C:/kb/", user "u", name "n" gives "C:/kb/elvilix.war/logs/u/n/n".
		String checkLogLength = kbHome + "elvilix.war/logs/";
		checkLogLength = checkLogLength + userID + "/";
		checkLogLength = checkLogLength + checkString + "/" + checkString;
		// Worked example: machine "m1" (2) plus the 28-character path above plus the fixed 55
		// gives 85, well under the 255 limit.
		loglength += checkLogLength.length() + 55;
		// Only drive-letter paths are checked. With an empty kbHome the path starts with
		// "elvilix.war", so it is never rejected.
		if (checkLogLength.charAt(1) == ':') {
			if (loglength >= 255) {
				throwEditCheckException(object, property, property + " is too long.\nThe Windows OS that the Knowledge Base Server is running on does not support file paths >= 255 characters. The log file length is: " + loglength);
			}
		}
	}
	
	public static void containsInvalidChars(Object object, String property, String checkString, String[] invalidChars) throws EditCheckException {
		String restricted = "";
		// Every restricted string found is listed, space-separated, in a single exception; with
		// the standard list, "a:b*" reports ": * ".
		for (int i = 0; i < invalidChars.length; i++) {
			if (checkString.indexOf(invalidChars[i]) >= 0) {
				restricted += invalidChars[i] + " ";
			}
		}
		if (!restricted.equals("")) {
			throwEditCheckException(object, property, property + " cannot contain the following characters: " + restricted);
		}
	}
	
	public static void isFullPath(Object object, String property, String checkString) throws EditCheckException {
		if (!OMUtils.isFullPath(checkString)) {
			throwEditCheckException(object, property, "The " + property + " must be a fully qualified path.");
		}
	}

	public static void isRootPath(Object object, String property, String checkString) throws EditCheckException {
		// On Windows only a three-character drive root such as "C:\" or "C:/" fails, so "C:\x"
		// passes; on other systems only the exact string "/" fails.
		if (Utils.isWin32()) {
			// test for root path on windows
			if (((checkString.length() == 3) && (checkString.endsWith(":\\") || checkString.endsWith(":/")))) {
				throwEditCheckException(object, property, "The " + property + " must not be a root directory.");
			}
		}
		else {
			// test for root path on unix OS
			if (checkString.equals("/")) {
				throwEditCheckException(object, property, "The " + property + " must not be the root directory.");				
			}
		}
	}
	
	public static void throwEditCheckException(Object object, String property, String message) throws EditCheckException {
		throwEditCheckException(object, property, message, -1);
	}
	
	public static void throwEditCheckException(Object object, String property, String message, int type) throws EditCheckException {
		// When debug is on, object must not be null, because toString is called on it.
		if (debug) {
			System.out.println("EDIT CHECK FAILED: OBJECT: " +  object.toString() + " :MESSAGE: " + message);
		}
		// A type of -1 means no specific type; it is what the three-argument form passes.
		throw new EditCheckException(object, property, message, type);
	}

}
