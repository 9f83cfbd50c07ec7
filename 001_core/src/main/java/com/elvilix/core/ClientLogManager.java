package com.elvilix.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes formatted lines to buildmanager.log in the given directory and echoes each line to
 * standard output.
 */
public class ClientLogManager {
	private File file;

	private PrintWriter pw;

	static final String HEAD_START_LBL = ""
			+ "\n************************************************************************"
			+ "\n* ";

	static final String HEAD_END_LBL = "\n" + "*";

	static final String BODY_START_LBL = "* ";

	static final String BODY_END_LBL = "";
	
	static final String DEBUG_START_LBL = "* DEBUG: ";
	
	static final String DEBUG_END_LBL = "";

	static final String FOOT_START_LBL = "*";

	static final String FOOT_END_LBL = ""
			+ "\n************************************************************************\n";

	static final int EMPTY = -1;

	static final int HEADER = 1;

	static final int BODY = 2;

	static final int FOOTER = 3;
	
	static final int DEBUG = 4;

	/**
	 * Constructs the ClientLogManager
	 * 
	 * @param path
	 *            the log directory, including its trailing separator
	 */
	public ClientLogManager(String path) {
		try {
			// On this path no writer is created, and the print methods write to standard output alone.
			if(path==null || path.equals("")) {
				System.out.println("Error constructing the log writer: log directory value is NULL");
				new Exception().printStackTrace();
			} else {
					File logDir = new File(path);
					logDir.mkdirs();
	
					// The directory and file name are joined without a separator; for example,
					// "logs/" gives "logs/buildmanager.log".
					String fileName = path + "buildmanager.log";
					this.file = new File(fileName);
					// Deleting first means each construction starts a fresh log, even though the
					// stream is opened in append mode.
					if (this.file.exists()) {
						this.file.delete();
					}
	
					FileOutputStream fos = new FileOutputStream(fileName, true);
					OutputStreamWriter osw = new OutputStreamWriter(fos);
					// Autoflush is on, so each println reaches the file immediately.
					this.pw = new PrintWriter(new BufferedWriter(osw), true);
			}
		} catch (IOException ioe) {
			System.out.println("Error constructing the log writers: IOException. " + ioe.getMessage());
			ioe.printStackTrace();
		}
	}

	/**
	 * Writes a blank line to the log.
	 */
	public void println() {
		println(EMPTY, "");
	}

	/**
	 * Writes a debug-tagged line to the log.
	 */
	public void printDebug(String className, String methodName, String s) {
		println(DEBUG, className + ": " + methodName + ":\t" + s);
	}
	

	/**
	 * Writes a body line to the log.
	 */
	public void println(String s) {
		println(BODY, s);
	}

	/**
	 * Writes a formatted line to the log.
	 */
	public void println(int type, String s) {

		// Any other type, EMPTY included, is written unchanged.
		if (type == HEADER) {
			s = HEAD_START_LBL + s + HEAD_END_LBL;
		} else if (type == FOOTER) {
			s = FOOT_START_LBL + s + FOOT_END_LBL;
		} else if (type == BODY) {
			s = BODY_START_LBL + s + BODY_END_LBL;
		} else if (type == DEBUG) {
			s = DEBUG_START_LBL + s + DEBUG_END_LBL;
		}

		this.append(this.pw, s);
	}

	/**
	 * Writes exception. The exception must first be caught within a try/catch
	 * block.
	 */
	public void printex(Exception e) {
		// A null message is written as "null".
		this.append(this.pw, e.getMessage());
		if (this.pw != null) e.printStackTrace(this.pw);
	}

	/**
	 * Without a writer, when the log file could not be opened, the line goes to standard output
	 * alone.
	 */
	private void append(PrintWriter pw, String s) {
		if (pw != null) pw.println(s);
		System.out.println(s);
	}

	/**
	 * Returns the PrintWriter.
	 */
	public PrintWriter getPrintWriter() {
		return this.pw;
	}
}
