/*
 * Base multi-page form editor that prepares its input, listens for model changes, hooks text
 * actions into the site and gathers validation state from its OMFormPage pages. Protected helpers
 * let subclasses check pages for errors (validateFormPages, getFirstInvalidPage), merge and show
 * their messages (getErrorStrings, DisplaySaveErrors) and commit dirty forms (commitFormPages). A
 * saveable input is opened for editing in init and closed in dispose.
 */
package com.elvilix.core.ui.editors;

import com.elvilix.core.events.IModelChangeProvider;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.exceptions.EditCheckException;
import com.elvilix.core.models.ISaveableWrapper;
import com.elvilix.core.privileges.EnablementFactory;
import com.elvilix.core.ui.OMFormToolkit;
import com.elvilix.core.ui.UIUtils;
import com.elvilix.core.ui.actions.OMTextActionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class OMFormEditor extends FormEditor 
		implements IModelChangedListener {
	
	private FormColors formColors;
	OMTextActionHandler textActionHandler;

        boolean disposed;
	public OMFormEditor() {}

		
    /**
     * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input) 
    		throws PartInitException {
    	// An input whose string form names FileEditorInput is replaced. Its getPath result is
    	// fetched by reflection and turned into an OS path, and unmarshallTgtFile builds the input
    	// that is then passed to the superclass.
    	if(input.toString().indexOf("FileEditorInput") >= 0){//$NON-NLS-1$
    		Class c = input.getClass();
    		String FileName =  ""; //$NON-NLS-1$
    		Method m = null;
    		try{
                m = c.getMethod("getPath", null); //$NON-NLS-1$
    		}catch(NoSuchMethodException nsme){
    			nsme.printStackTrace();
    		}
    		try{
    			IPath f = (IPath) m.invoke(input, null);
    			FileName = f.toOSString();
    		} catch (IllegalAccessException iae){
    			iae.printStackTrace();
    		} catch (InvocationTargetException ite) {
    			ite.printStackTrace();
    		}
            input	= unmarshallTgtFile(FileName);
    	}
		super.init(site, input);

		disposed = false;
		
		// The editor listens to the input's model changes, but modelChanged here does nothing, so
		// subclasses override it to react.
		if(input instanceof IModelChangeProvider){
			((IModelChangeProvider)input).addModelChangedListener(this);
		}

		textActionHandler = OMTextActionHandler.getInstance();
		textActionHandler.regActionBar(site);
		
        // This startEdit is matched by the endEdit in dispose.
        if (input instanceof ISaveableWrapper) { 
			((ISaveableWrapper)input).startEdit(); 
        }
	
        castEditorInput(input);
        
        // The title is marked read-only when the user cannot write the final input.
        setEditorTitle(!EnablementFactory.canWrite(getEditorInput()));
    }
        
    protected abstract void castEditorInput(IEditorInput input);

    protected abstract IEditorInput unmarshallTgtFile(String string);

    protected abstract void setEditorTitle(boolean readOnly);

    protected void addPages() {}

    
	/**
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {}
	
	/**
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {}

	/**
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() { return false; }
	

	public void modelChanged(IModelChangedEvent event) {}

	public void dispose() {
            disposed = true;
            
	        if (getEditorInput()!=null && getEditorInput() instanceof ISaveableWrapper) {
	            ((ISaveableWrapper)getEditorInput()).endEdit();         
	        }
	        super.dispose();
	 }
        
        public boolean isDisposed() {
            return disposed;
        }
	
	protected FormToolkit createToolkit(Display display) {
		return new OMFormToolkit(getFormColors(display));
	}
	
	public FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			// Shared colors are not disposed along with the toolkit, so this FormColors outlives
			// the toolkit built on it.
			formColors.markShared();
		}
		return formColors;
	}
		
	protected OMFormPage[] getPages() {
		ArrayList formPages = new ArrayList();
		// Pages that are not OMFormPage instances are skipped.
		for (int i = 0; i < pages.size(); i++) {
			Object page = pages.get(i);
			if (page instanceof OMFormPage) {
				formPages.add(page);
			}
		}
		return (OMFormPage[]) formPages.toArray(new OMFormPage[formPages.size()]);
	}

	protected void commitFormPages(boolean onSave) {
		OMFormPage[] pages = getPages();
		
		for (int i = 0; i < pages.length; i++) {
			IFormPage page = pages[i];
			IManagedForm mform = page.getManagedForm();
			// Only dirty forms are committed, always as a save; each OMBasePart then commits only
			// if it has no errors.
			if (mform != null && mform.isDirty())
				mform.commit(true);
		}
	}

	protected boolean validateFormPages(boolean onSave) {  

		OMFormPage[] pages = getPages();
		
		for (int i = 0; i < pages.length; i++) {
			if( (pages[i] instanceof OMFormPage)){ 
				// Stops at the first page with errors, so one failing page is enough to return
				// false.
				if(pages[i].hasErrors() == true) {
					return false;
				}
			}
		}
		return true;
	}

		
	/**
	 * Merges every page's error table; when two pages hold the same error object, the later page's
	 * message wins.
	 */
	protected Hashtable getErrorStrings() {
		OMFormPage[] pages = getPages();
		Hashtable ht;
		Hashtable errorStack = new Hashtable();		
		for (int i = 0; i < pages.length; i++) {
			if( (pages[i] instanceof OMFormPage)){ 
			    ht = pages[i].getErrorStrings();
				if (ht!=null) {
					Enumeration e = ht.keys();
					while (e.hasMoreElements()) {
						Object o = e.nextElement();
						errorStack.put(o, ht.get(o));	
					}
				}
			}
		}
		return errorStack;
	}
		
	public void DisplaySaveErrors() {
	    DisplaySaveErrors("Save Error", null); //$NON-NLS-1$
	}

	public void DisplaySaveErrors(String title) {
	    DisplaySaveErrors(title, null);
	}

	/**
	 * Merges the page errors with the exception's failed object and message, and lists each
	 * distinct message once on its own line. It then marks the active page's parts dirty and shows
	 * the text in an information dialog, or a generic prompt when no message was found. Example:
	 * errors with messages A, B, A give the text A and B on two lines, in the table's enumeration
	 * order.
	 */
	public void DisplaySaveErrors(String title, EditCheckException ece) {
		Hashtable ht = getErrorStrings();
		String msg = ""; //$NON-NLS-1$
		Vector dups = new Vector();
		
		if(ht==null) { ht = new Hashtable(); }
		if((ece!=null)&&(ece.getFailedObject()!=null)){
			// Replaces any page error already stored for the same object.
			ht.put(ece.getFailedObject(), ece.getMessage());
		}		  
		
		if (ht!=null) {
			Enumeration e = ht.keys();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if(!dups.contains((String)ht.get(o))){
					msg += (String) ht.get(o);
					msg += "\n"; //$NON-NLS-1$
					dups.add((String)ht.get(o));
				}	
			}
			// Keeps the editor dirty so the save can be retried after the errors are fixed.
			forceSaveNeeded();
			
		    if(!msg.equals("")) { //$NON-NLS-1$ 
		        MessageDialog.openInformation(UIUtils.getActiveWorkbenchShell(), 
		        				  title, 
		        				  msg); 
		    } else {
		    	MessageDialog.openInformation(UIUtils.getActiveWorkbenchShell(), 
		        				  title, 
		        				  "Please fix the items with problem markers."); //$NON-NLS-1$
		    }
	    } else {
	    	MessageDialog.openInformation(UIUtils.getActiveWorkbenchShell(), 
	        				  title, 
	        				  "Please fix the items with problem markers."); //$NON-NLS-1$

	    }
	}
	
	/**
	 * Returns an index into the array from getPages, which leaves out non-OMFormPage pages, so it
	 * matches the editor's page index only when every page is an OMFormPage; -1 means no page has
	 * errors.
	 */
	protected int getFirstInvalidPage() {
		OMFormPage[] pages = getPages();
		for (int i = 0; i < pages.length; i++) {
			if ((pages[i] instanceof OMFormPage)
					&& pages[i].hasErrors() == true) {
				return i;
			}
		}
		return -1;
	}
	
	protected void revealInputObject(Object obj) {
		OMFormPage[] pages = getPages();
		for (int i = 0; i < pages.length; i++) {
			// The first call only finds the page holding the object; once that page is active, the
			// object is revealed on it again.
			boolean found = pages[i].selectReveal(obj);
			if(found) {
				setActivePage(pages[i].getIndex());
				pages[i].selectReveal(obj);
				break;
			}
		}
	}
	
	public void forceSaveNeeded() {
		// Only the active page's parts are marked dirty, and the active page must be an
		// OMFormPage.
		IFormPage formPage = getActivePageInstance();
		if (formPage == null) {
			return;
		}
		IFormPart[] parts = ((OMFormPage) formPage).getManagedForm().getParts();
		if (parts == null || parts.length <= 0) {
			return;
		}

		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof OMBasePart) {
				((OMBasePart) parts[i]).fireSaveNeeded();
			}
		}
		return;		
	}

	public OMTextActionHandler getTextActionHandler() {
		return textActionHandler;
	}
	
}
