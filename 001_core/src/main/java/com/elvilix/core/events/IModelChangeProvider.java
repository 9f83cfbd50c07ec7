/*
 * Contract for objects that hold model-change listeners and notify them, given either a ready
 * event or the parts to build one from.
 */
package com.elvilix.core.events;

public interface IModelChangeProvider {
	
	public void addModelChangedListener (IModelChangedListener listener);
	
	public void fireModelChanged (IModelChangedEvent event);
	
	public void fireModelObjectChanged(Object changedObject, int changeType, String changedProperty, Object oldValue, Object newValue);
	
	public void removeModelChangedListener (IModelChangedListener listener);
	
}
