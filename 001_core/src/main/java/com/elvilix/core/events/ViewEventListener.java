/*
 * Callback through which ViewEvent notifications reach panel observers.
 */
package com.elvilix.core.events;

import java.util.EventListener;

public interface ViewEventListener extends EventListener {
	
	public void panelEventOccurred (ViewEvent viewEvent);
}
