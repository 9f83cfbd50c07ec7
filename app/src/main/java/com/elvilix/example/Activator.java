package com.elvilix.example;

import com.elvilix.core.OMPlugin;

/**
 * The example plug-in's activator: an OMPlugin, so its configuration preferences are saved when
 * the bundle stops.
 */
public class Activator extends OMPlugin {

	public static final String ID = "com.elvilix.example";
}
