/*
 * Tree node that holds ordered children and model-change listeners and broadcasts changes
 * asynchronously on the SWT display thread. Adding a DataParent child copies this node's
 * listeners, and those of its parent, onto the child, and addModelChangedListener pushes a
 * listener down through named nodes, so one registration reaches a whole subtree. Adds and removes
 * fire ADD_CHILD or REMOVE_CHILD through fireModelObjectChanged. The children list stays null
 * until the first add and goes back to null when a removal empties it.
 */
package com.elvilix.core.models;

import com.elvilix.core.IApplicationConstants;
import com.elvilix.core.events.IModelChangeProvider;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.events.ModelChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

public class DataParent extends DataObject implements IModelChangeProvider, IApplicationConstants {

	protected List children;
	protected List listeners;
	protected DataParent parent;
	protected String name;
	/**
	 * Bounds for upChild and downChild: a child at or above topRow does not move up, and a
	 * bottomRow of 0 or less means the current list size.
	 */
	int topRow = 0;
	int bottomRow = 0;

	/*
	 * Only stuff within this object has been inited, not other
	 * data it may point to.
	 */
	private boolean initialized = false;

	public DataParent(DataParent parent, String name) {
		this.name = name;
		this.parent = parent;
		// The listener list is synchronized; fireModelChanged reads it later from a Runnable on
		// the display thread.
		listeners = Collections.synchronizedList(new ArrayList ());;
	}
	
	public void initModel(){
		// The guard makes this a one-time operation, and the flag is set only after init and all
		// children have run.
		if (!initialized){
			// For wrapper nodes, retrieveKBSObject runs before init.
			if (this instanceof ISaveableWrapper){
				((ISaveableWrapper)this).retrieveKBSObject();
			}
			init();
			initAllChildren();
			initialized = true;
		}
	}
	
	private void initAllChildren(){
		if (childCount() < 0) return;             // returned -1
		for (int i=0;i<children.size();i++){
			if (children.get(i)!=null){
				if(children.get(i) instanceof DataParent){  
					((DataParent)children.get(i)).initModel();
				}
			}
		}
	}

	public String getName() {
		if (name == null) return "";
		return name;
	}

	public Object getParent() {
		return parent;
	}
	
	/**
	 * Walks parent links to the root, prefixing each name; for a root "a" with child "b" holding
	 * this node "c", the result is "/a/b/c". Every ancestor must be a DataParent for the cast.
	 */
	public String getParentPath() {
		String path = getName() ;
		DataParent dp = this;
		while (dp.getParent() != null) {
			dp = (DataParent) dp.getParent();
			path = dp.getName () +  "/" + path;
		}
		path = "/" + path;
		return path;
	}
	
	public void setParent(DataParent parent) {
		this.parent =  parent;
	}

	public String getDescription() {
		return null;
	}

	public void rename(String newName) {
		this.name = newName;
	}

	public void addChild(Object child) {
		addChild (child, -1, true);
	}

	public void addChild(Object child, boolean fireModelChanged) {
		addChild(child, -1, fireModelChanged);
	}

	public void addChild(Object child, int idx, boolean fireModelChanged) {
		if (child == null) return;
		int i;
		if (children == null) {
			children = new ArrayList (1);
		}
		// An index below zero or past the end appends; with two children, idx 5 becomes 2.
		if (idx < 0 || idx >= children.size()) {
			idx = children.size();
		}
		children.add(idx, child);
		
		// A DataParent child receives this node's listeners and those of this node's own parent,
		// so listeners at both levels see the child's later changes.
		if (child instanceof DataParent) {
			DataParent dp = (DataParent) child;
			if (listeners != null){
				for ( i=0;i<listeners.size();i++){
					dp.addModelChangedListener((IModelChangedListener)listeners.get(i));
				}
			}
			if (getParent () != null && getParent () instanceof DataParent) {  // add listeners of parents to child nodes
				DataParent p = (DataParent) getParent();
				if (p.listeners != null) {
					for (i=0;i<p.listeners.size();i++){
						dp.addModelChangedListener((IModelChangedListener)p.listeners.get(i));
					}
				}
			}
		}
		// ADD_CHILD carries no property or values; passing false adds the child without notifying
		// anyone.
		if (fireModelChanged) fireModelObjectChanged(child, IModelChangedEvent.ADD_CHILD, null, null, null);
	}

	public void addChildren(Object[] childObjs) {
		if (childObjs == null || childObjs.length <= 0) {
			return;
		}
		if (children == null) {
			children = new ArrayList (childObjs.length);
		}
		// Each element goes through addChild, so one ADD_CHILD event fires per child, and null
		// elements are skipped there.
		for (int i = 0; i < childObjs.length; i++) {
			addChild(childObjs [i]);
		}
	}

	/**
	 * An emptied list is set back to null, so childCount then returns -1 rather than 0.
	 * REMOVE_CHILD is fired even if the child was not present.
	 */
	public void removeChild(Object child) {
		if (children != null) {
			children.remove(child);
			if (children.isEmpty()) {
				children = null;
			}
		}
		fireModelObjectChanged(child, IModelChangedEvent.REMOVE_CHILD, null, null, null);
	}

	/**
	 * Drops all children at once without firing any event or detaching listeners from them.
	 */
	public void removeAllChildren() {
		children = null;
	}

	public boolean hasChild(Object child) {
		if (children == null || children.size() <= 0 || child == null) {
			return false;
		}
		return children.contains(child);
	}

	public boolean hasChildNamed(String name) {
		if (children == null || children.size() <= 0 || name == null) {
			return false;
		}
		// Names are compared exactly and case-sensitively, and each child must be a DataObject.
		Iterator i = children.iterator();
		while (i.hasNext()){
			if (((DataObject)i.next()).getName().equals(name)) return true;
		}
		return false;
	}
	
	public DataObject getChildNamed(String name) {
		if (children == null || children.size() <= 0 || name == null) {
			return null;
		}
		Iterator i = children.iterator();
		DataObject obj;
		while (i.hasNext()){
			if ((obj=(DataObject)i.next()).getName().equals(name)) return obj;
		}
		return null;
	}

	/**
	 * Returns a new array, empty when there are no children, so changing the array does not change
	 * the list.
	 */
	public Object[] getChildren() {
		if (children != null) {
			return children.toArray(new Object [children.size()]);
		}
		return new Object[0];
	}

	/**
	 * Returns the live list itself, or null when there are no children.
	 */
	public List getChildrenAsList() {
		return children;
	}
	
	/**
	 * Returns -1 when children is null; 0 occurs only for a created but empty list, for example
	 * after addChildren received only nulls.
	 */
	public int childCount() {
		if (children == null) return -1;
		return children.size();
	}
	
	/**
	 * Swaps the child with its previous sibling unless its position is topRow or below it.
	 */
	public void upChild(Object child) {
		int i = getChildPosition(child);
		// A child that is not found gives -1, which stops here whenever topRow is not negative.
		if (i <= topRow) return;
		Object thisChild;
		thisChild = children.get(i);
		children.set(i, children.get(i-1));
		children.set(i-1, thisChild);
	}
	
	public void downChild(Object child) {
		// With no bound set, the limit is the current size, read anew on every call.
		int bottom = bottomRow;
		if (bottom <= 0) bottom = children.size();
		int i = getChildPosition(child);
		// With four children and no bottomRow, a child at 2 swaps with the one at 3, while a child
		// at 3, or one not found, stays put.
		if (i < 0 || i >= bottom - 1) return;
		children.set(i, children.get(i + 1));
		children.set(i+1, child);
	}

	public int getChildPosition(Object childObj) {
		if (children == null) return -1;
		return children.indexOf(childObj);
	}
	
	public Object getPreviousSibling(Object childObj) {
		int idx = getChildPosition(childObj);
		// Returns null for the first child, for a child not present, or when there are no
		// children.
		if (idx == -1 || idx == 0) {
			return null;
		}
		return children.get(idx - 1);
	}

	public Object getNextSibling(Object childObj) {
		int idx = getChildPosition(childObj);
		// Returns null for the last child or one not present; with no children idx is -1, so
		// children is never read.
		if (idx == -1 || idx >= children.size() - 1) {
			return null;
		}
		return children.get(idx + 1);
	}
	
	public Object getLastChild() {
		if (children == null || children.size() <= 0) {
			return null;
		}
		return children.get(children.size() - 1);
	}
	
	public void addModelChangedListener(IModelChangedListener listener) {
		if (listeners == null) return;
		// A listener already present is not added twice, but it is still pushed down to the
		// children.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Propagation recurses through DataParent children, so the whole subtree gets the
		// listener; it is skipped when this node's name is null.
		if (children != null && children.size() > 0 && name != null) {
			Iterator i = children.iterator();
			Object child;
			while (i.hasNext()) {
				if ((child = i.next()) instanceof DataParent) {
					((DataParent)child).addModelChangedListener(listener);
				}
			}
		}
	}
	
	public void fireModelChanged(final IModelChangedEvent event) {
		// getCurrent is null off the UI thread, so the default display is used instead.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// asyncExec queues the work, so this returns before any listener runs, and the listeners
		// run on the display thread.
		display.asyncExec(new Runnable() {
			public void run() {
				if (listeners != null) {
					// Listeners are copied when the Runnable runs, not when the event was fired,
					// so a listener added in between still receives it.
					IModelChangedListener[] list = (IModelChangedListener[]) listeners.toArray(new IModelChangedListener[listeners.size()]);
					// dups makes sure each listener is called at most once for this event.
					Vector dups = new Vector ();
					for (int i=0; i<list.length; i++){
						if (!dups.contains(list[i])) {
							dups.add(list[i]);
							list[i].modelChanged(event);
						}
					}
				}
			}});
	}

	public void fireModelObjectChanged(Object object, int type, String property, Object oldValue,
			Object newValue) {
		// This node is passed as the event's first argument, together with the changed object,
		// change type, property and values.
		fireModelChanged (new ModelChangedEvent (this, object, type, property, oldValue, newValue));
	}

	public void removeModelChangedListener(IModelChangedListener listener) {
		if (listener != null) {
			// Removes the listener from this node only; copies pushed down to children stay
			// registered.
			listeners.remove(listener);
		}
	}
	public void setTopRow(int topRow) {
		this.topRow = topRow;
	}
	public void setBottomRow(int bottomRow) {
		this.bottomRow = bottomRow;
	}
	
	/**
	 * As defined here getName never returns null, so this returns the name, or an empty string.
	 */
	public String toString() {
		if (getName() != null) return getName();
		return super.toString();
	}
	
}
