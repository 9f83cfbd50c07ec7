package com.elvilix.core.ui.editors;

import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.ui.OMFormToolkit;
import com.elvilix.core.ui.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Base section part to use for your own sections.
 * <br><br>
 * Put your main entries in the fillBody method.  
 * Add your button and other listeners in the
 * initListeners method.  Make sure you use the OMFormToolkit to accomplish UI
 * builds (in the Eclipse world, Section is not instatiated directly, instead
 * it is created using the OMFormToolkit).
 * <br><br>
 * <b>Note: This is a good base class for  Editable Sections so that we have 
 * standardized way of building and containing forms. </b>
 * <br><br>
 * The general principal is to have each of the sections contain sub-sections 
 * so that we maintain a nice clean look (and it allows us to min/maximize
 *  sections that we choose to).
 */
public abstract class OMSectionPart extends OMBasePart {
	Section section;
	
	public OMSectionPart(IManagedForm mform, OMFormToolkit toolkit, Composite comp, int flags) {
		super();
		// The section must exist before initSection, which sets its layout data and client.
		this.section = toolkit.createSection(comp, flags);
		// The section part is what determines the handling of the section actions
		this.initialize(mform);
		mform.addPart(this);
		// fillBody and initListeners run inside this constructor, before the subclass's field
		// initializers. A field with an initializer would overwrite anything those methods assign.
		Composite client = this.initSection(mform, toolkit, comp);
		// Have the subclass populate the body
		this.fillBody(mform, toolkit, client);
		// Register controls
		this.registerControls();
		
		// Handle enable/disable (makes sure that we are honoring
		// the user client role here
		this.enableControls(getPage().canWriteToInput());
		// Unlike the other base parts, this constructor never calls update.
		this.initListeners();
	}
	

	/**
	 * Sets the section's layout data to match the parent's layout and
	 * creates the section's client composite.
	 * 
	 * @param mform the managed form
	 * @param toolkit the form toolkit
	 * @param parent the parent composite
	 * @return Composite client
	 */
	private Composite initSection(IManagedForm mform, OMFormToolkit toolkit, Composite parent) {
		// The parent this might be the parent TableWrapLayout
		boolean isTableWrap = false;
		// Layout data is chosen to match the parent's layout. If the parent uses neither
		// TableWrapLayout nor GridLayout, the section gets no layout data and the client gets no
		// layout.
		if (parent.getLayout() instanceof TableWrapLayout) {
			TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 1;
			this.section.setLayoutData(td);
			isTableWrap = true;
		}
		// Or it might be a GridLayout
		else if (parent.getLayout() instanceof GridLayout) {
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			this.section.setLayoutData(gd);
		}
		this.section.marginWidth = 10;
		// Only twistie and tree node sections can be expanded/collapsed
		if (((this.section.getExpansionStyle() & Section.TWISTIE) != 0) || ((this.section.getExpansionStyle() & Section.TREE_NODE) != 0)) {
			this.section.addExpansionListener(new ExpansionAdapter() {
				public void expansionStateChanging(ExpansionEvent e) {
					OMSectionPart.this.expansionStateChanging(e.getState());
				}

				public void expansionStateChanged(ExpansionEvent e) {
					OMSectionPart.this.expansionStateChanged(e.getState());
				}
			});
		}
        Composite client = toolkit.createComposite(this.section);
        if (isTableWrap) {
	        TableWrapLayout clayout = new TableWrapLayout();
	        // With SWT.NULL the toolkit draws borders itself, so a 2-pixel margin leaves room for
	        // them. With a native border style no margin is added.
	        clayout.leftMargin = clayout.rightMargin = (toolkit.getBorderStyle() != SWT.NULL) ? 0 : 2;
	        // The client always gets two columns, whatever the parent's column count.
	        clayout.numColumns = 2;
	        client.setLayout(clayout);
        }
        else if (parent.getLayout() instanceof GridLayout) {
			GridLayout gl = new GridLayout();
			gl.marginLeft = gl.marginRight = (toolkit.getBorderStyle() != SWT.NULL) ? 0 : 2;
			gl.numColumns = 2;
			client.setLayout(gl);
        }
        // The section shows, hides and sizes this composite as its client.
        this.section.setClient(client);
		return client;
	}
	
	/**
	* Initialize the page part actions.
	* Called by the constructor after fillBody and the control
	* registration.
	**/
	abstract protected void initListeners();

	/**
	 * This method should be used in any subclasses of this
	 * to put all of the page entries into the form.
	 * @param mform the managed form
	 * @param toolkit the form toolkit
	 * @param client the client
	 */
	abstract protected void fillBody(IManagedForm mform, OMFormToolkit toolkit, Composite client);
	
	
	/**
	* Get the underlying section control.
	* @return the section we are using
	*/
	public Section getSection() {
		return this.section;
	}
	
	/** Expand or collapse the section.
	 * @param expand the expand or collapse flag
	 */
	public void expandSection(boolean expand) {
		this.section.setExpanded(expand);
	}
	
	/** 
	 * This should be over-ridden in subclasses
	 */
	public void modelChanged(IModelChangedEvent event) {
		// Deal with it yourself in the subclasses (if u have to)
	}

	/**
	* Implementers can over-ride this.  This gets called
	* while the section expansion state is changing.
	* @param expanding whether we are expanding or not
	*/
	protected void expansionStateChanging(boolean expanding){
	}
   
	/**
	* Implementers can over-ride this.  This should get called
	* after the section expansion state has actually changed.
	* @param expanded whether we are expanded or not
	*/
	protected void expansionStateChanged(boolean expanded){
		// Call the reflow after section toggle
		UIUtils.reflowAfterSectionToggle(this.getSection());
	}
	
	/** 
	* Does nothing here.
	*/
	public void cancelEdit() {
		
	}
	
	/**
	* Get the help context id; none is set here.
	*/
	public String getContextId() {
		return null;
	}
	
	/** Return whether this part is editable or not.
	* @return whether this part is editable or not
	*/
	public boolean isEditable() {
		// Section parts report not editable, while OMFormPart and OMMasterDetailsPart report true.
		return false;
	}
}
