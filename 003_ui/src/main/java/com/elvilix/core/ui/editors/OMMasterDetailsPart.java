package com.elvilix.core.ui.editors;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangeProvider;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.ui.OMFormToolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The base master details part.  Create your parts by subclassing this
 * class and implementing the required methods.  It does not create a main
 * content.  You will need to add one to your form page by using the toolkit
 * when you implement your subclass form page.
 * <br><br>
 * Handles most housekeeping for registering and enabling/disabling controls
 * based on user role.  
 * <br><br>
 * @see com.elvilix.core.ui.editors.OMFormPage  
 */
public abstract class OMMasterDetailsPart 
	extends MasterDetailsBlock
	implements IImageKeys, IContextPart, IModelChangedListener, IControlEnabler {
		protected OMFormPage parentPage;
		protected IEditorInput input;
		/**
		 * numColumns, title, description, sectionPart and verticalOrientation are package-private,
		 * so subclasses in other packages cannot reach them.
		 */
		int numColumns;
		String title;
		String description;
		SectionPart sectionPart;
		boolean verticalOrientation;
		/**
		 * Created lazily by registerControl. It stays null until the first registration, and the
		 * methods that read it check for null.
		 */
		private List registeredControls;
		
	/**
	* Create a new Master Details Part without a parent page, with an
	* empty title and description, one column and vertical orientation.
	*/
	public OMMasterDetailsPart() {
		this(null, "", "", 1, true);
	}
	
	/** Create a new Master Details Part.
	* @param parentPage the parent form page
	* @param title the title of the master
	* @param description the master's description
	* @param numColumns the number of columns the master will take up
	*/
	public OMMasterDetailsPart(OMFormPage parentPage, String title, String description, int numColumns) {
		// Passes false, so parts built with this constructor start with horizontal orientation.
		this(parentPage, title, description, numColumns, false);
	}
	
	/** Create a new Master Details Part.
	* @param parentPage the parent form page
	* @param title the title of the master
	* @param description the master's description
	* @param numColumns the number of columns the master will take up
	* @param verticalOrientation master form orientation.  true=vertical, false=horizontal
	*/
	public OMMasterDetailsPart(OMFormPage parentPage, String title, String description, int numColumns, boolean verticalOrientation) {
		super();
		this.parentPage = parentPage;
		this.input = this.parentPage == null ? null : this.parentPage.getEditorInput();
		this.title = title;
		this.description = description;
		this.numColumns = numColumns;
		this.verticalOrientation = verticalOrientation;
		// A part without a parent page has no editor input to cast or to listen to.
		if (this.parentPage == null) return;
		// The page's input is stored in input, but the cast and the model-change registration use
		// the editor's input.
		castEditorInput(this.parentPage.getEditor().getEditorInput());
		if (this.parentPage.getEditor().getEditorInput() instanceof IModelChangeProvider)
			((IModelChangeProvider) this.parentPage.getEditor().getEditorInput()).addModelChangedListener(this);
	}

	/**
	* Create the master part.  This will add a title and description
	* and create a grid layout containing the number of columns
	* specified.
	* @param managedForm the managed form
	* @param parent the parent scrolled form for the page that has focus
	*/
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		// The orientation is only set when vertical, so a horizontal part keeps the sash form's
		// own setting.
		if (this.verticalOrientation ) 
			this.sashForm.setOrientation(SWT.VERTICAL);
		OMFormToolkit toolkit = (OMFormToolkit) managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(this.title);
		section.setDescription(this.description);
		section.marginWidth = 10;
		section.marginHeight = 5;
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = this.numColumns;
		layout.marginBottom = 5;
		layout.marginTop = 5;
		layout.marginLeft = 2;
		layout.marginRight = 2;
		layout.numColumns = this.numColumns;
		layout.horizontalSpacing = 5;
		client.setLayout(layout);
		
		// Let the subclass populate the master body
		this.fillMasterBody(managedForm, toolkit, client);
		
		// The section part must exist before initListeners so subclasses receive a non-null one.
		// fireSaveNeeded and commit also dereference it, so both need createMasterPart to have run
		// first.
		section.setClient(client);
		this.sectionPart = new SectionPart(section);
		// Adding the section part to the managed form puts it in the form's dirty and commit
		// handling.
		managedForm.addPart(this.sectionPart);
		
		// Init the listeners
		this.initListeners(managedForm, this.sectionPart);
		
		// Register controls
		this.registerControls();
		
		// Handle enable/disable (makes sure that we are honoring
		// the user client role here
		this.enableControls(getPage().canWriteToInput());
		
		// Now update the field values
		this.update();
	}
	
	/** Create a new entry in the master's composite (client) portion
	* @param managedForm the managed form
	* @param toolkit the form toolkit
	* @param client the client (composite) portion of the master's section
	*/
	abstract protected void fillMasterBody(IManagedForm managedForm, OMFormToolkit toolkit, Composite client);
	
	/** Initialize listeners the master
	* @param managedForm the managed form
	* @param sectionPart the master section part
	*/
	abstract protected void initListeners(IManagedForm managedForm, SectionPart sectionPart);
	
	/**
	* Cast the input to the type expected by the subclass
	* @param input the editor page input
	*/
	abstract protected void castEditorInput(IEditorInput input);
	
	/**
	* Method to update the contents of the page
	*/
	abstract protected void update();
	
	/**
	 * Method to register all the detail pages for this
	 * master/details part.  Register by calling registerPage
	 * on the details part.
	 * @param dpart details part
	 */
	abstract protected void registerPages(DetailsPart dpart);
	
	/**
	 * Create any toolbar actions for the master part
	 */
	protected void createToolBarActions(IManagedForm managedForm) {
    final ScrolledForm form = managedForm.getForm();
    // The two radio actions switch the sash live. Neither updates verticalOrientation, so that
    // field keeps the constructor's value; it only sets the initial checked state.
    Action haction = new Action("hor", Action.AS_RADIO_BUTTON) { //$NON-NLS-1$
        public void run() {
            sashForm.setOrientation(SWT.HORIZONTAL);
            // reflow(true) flushes cached layout so the form re-lays out for the new sash
            // orientation.
            form.reflow(true);
        }
    };
    haction.setChecked(!verticalOrientation);
    haction.setToolTipText("ActivitiesMasterPart.horizontal");//$NON-NLS-1$
    haction.setImageDescriptor(SessionManager.getImageDescriptor(HOR_SPLITPANE_ICON));
    Action vaction = new Action("ver", Action.AS_RADIO_BUTTON) { //$NON-NLS-1$
        public void run() {
            sashForm.setOrientation(SWT.VERTICAL);
            form.reflow(true);
        }
    };
    vaction.setChecked(verticalOrientation);
    vaction.setToolTipText("ActivitiesMasterPart.vertical");//$NON-NLS-1$
    vaction.setImageDescriptor(SessionManager.getImageDescriptor(VER_SPLITPANE_ICON));
    form.getToolBarManager().add(haction);
    form.getToolBarManager().add(vaction);
}
	
	/* (non-Javadoc)
	 * @see com.elvilix.core.events.IModelChangedListener#fireSaveNeeded()
	 */
	public void fireSaveNeeded() {
		// Throws if createMasterPart has not yet created sectionPart.
		this.sectionPart.markDirty();
	}
	
	/**
	* Commits the master section part.
	* @see org.eclipse.ui.forms.SectionPart#commit(boolean)
	*/
	public void commit(boolean onSave) {
		this.sectionPart.commit(onSave);
	}

	/** 
	* Does nothing here.
	*/
	public void cancelEdit() {
		
	}

	/**
	* No help context id is set for this part.
	* @see com.elvilix.core.ui.editors.IContextPart#getContextId()
	*/
	public String getContextId() {
		return null;
	}

	/**
	* @see com.elvilix.core.ui.editors.IContextPart#getPage()
	*/
	public OMFormPage getPage() {
		return this.parentPage;
	}

	/**
	* This part is always editable.
	* @see com.elvilix.core.ui.editors.IContextPart#isEditable()
	*/
	public boolean isEditable() {
		return true;
	}
	
	/**
	* Register a control for this part.  You must use this
	* method along with the enable/disable controls methods
	* to be sure that the user has read or read/write permission
	* to the controls.
	*/
	public void registerControl(Control control) {
		 if (this.registeredControls == null) {
		  this.registeredControls = new ArrayList(1);
		 }
		 // Duplicates are not checked. A control registered twice is enabled twice and needs two
		 // unregister calls.
		 this.registeredControls.add(control);
	}
	
		
	/**
	* Unregister a control from the control enabler.
	*/
	public void unregisterControl(Control control) {
		if (this.registeredControls == null) 
			return;

		// ArrayList.remove drops only the first matching entry. An unregistered control is
		// ignored.
		this.registeredControls.remove(control);
	}

	/**
	* This is used to either enable or disable the controls
	* registered for this enabler.
	*/
	public void enableControls(boolean enable) {
		if (this.registeredControls == null || this.registeredControls.isEmpty()) 
		  return;

		Iterator i = this.registeredControls.iterator();

		while (i.hasNext() ) {
		  Control c = (Control)i.next();
		  // Registered controls are not dropped when disposed. SWT throws if setEnabled is called
		  // on a disposed control, so unregister a control before it is disposed.
		  c.setEnabled(enable);
		}
	}
	
	/**
	* A convenience method to do the initial registration
	* of controls that we want this enabler to keep track of.
	* You can either call this form your own method, or do it
	* when you actually create the controls.  This method is
	* called in the createMasterPart method automatically.
	*/
	abstract protected void registerControls();
	
	/**
	* Use this to unregister controls.
	*/
	abstract protected void unregisterControls();

}
