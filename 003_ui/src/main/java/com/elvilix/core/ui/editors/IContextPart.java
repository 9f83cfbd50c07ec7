package com.elvilix.core.ui.editors;

import com.elvilix.core.events.IModelChangedListener;

/**
 * A form part that sits on a page, listens for model changes, and handles its own editing and
 * dirty state.
 */
public interface IContextPart extends IModelChangedListener {
	
	/**
	 * Tests if the part is editable
	 */
	public boolean isEditable();
	/**
	 * Gets the page which is the container of this part.
	 */
	public OMFormPage getPage();
	/**
	 * Gets the context ID for this part.
	 */
	public String getContextId();
	/**
	 * Manually set dirty flag.
	 */
	public void fireSaveNeeded();
	/**
	 * Cancel part editing. All changes will be discarded.
	 */
	public void cancelEdit();
}
