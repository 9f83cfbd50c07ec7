package com.elvilix.core.ui.dialogs;

import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.OMContentProvider;
import com.elvilix.core.ui.OMLabelProvider;
import com.elvilix.core.ui.UIUtils;
import com.elvilix.core.ui.controls.OMLabel;
import com.elvilix.core.ui.controls.OMTreeViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Abstract base class for dialogs. 
 * 
 * This class will provide rapid implementation of dialogs containing
 * a number of text fields, checkboxes, drop down menus, and more. 
 */
public abstract class OMDialog extends AbstractTitleAreaDialog {

	//Constants used for constructing Dialogs
	protected static final String FIELD_NAME = "FIELD_NAME";
	protected static final int TEXT = 100;
	protected static final int BROWSE = 101;
	protected static final int MACRO = 102;
	protected static final int LIST = 103;
	protected static final int SIDE_BY_LISTS = 104;
	protected static final int TREE = 105;
	protected static final int CHECK = 106;
	protected static final int COMBO = 107;
	protected static final int TEXT_MULTI = 108;
	protected static final int LINK = 109;
	protected static final int DOUBLE_LABEL = 110;
	protected static final int LINK_WITH_LABEL= 111;
	protected static final int LINK_TEXT = 112;
	protected static final int SIDE_BY_LISTS_ARROW = 113;
	protected static final int PASSWORD = 114;
	protected int averageWidthHint = 0;
	

	//used to hold the dialog fields in tree or list viewer display
	protected Composite panel;

	/**
	 * Refers only to the most recently created description area.
	 */
	private Text dataParentDescriptionText;

	/**
	 * Total pixel height set aside for the description label plus its text.
	 */
	private static final int dataParentDescriptionHeight = 75;
		
	
	//Internal containers for maintaining fields
	protected ArrayList fieldList = new ArrayList();
	/**
	 * Holds the controls that are looked up by name and committed on OK. It is null after
	 * okPressed.
	 */
	protected ArrayList controlList = new ArrayList();
	protected ArrayList viewerList = new ArrayList();
	protected ArrayList validators = new ArrayList();	
	/**
	 * Filled by commitValues and keyed by field name. It outlives the widgets.
	 */
	protected Map valueMap = new HashMap();
    protected String[] leftArray;
    protected String[] rightArray;
    protected List rightList;
    protected List leftList;
	
	//Title of the dialog window
	protected String title;
	/**
	 * Direction button of the arrow lists. Its text, " >> " or " << ", tells which way a click
	 * moves items.
	 */
	protected Button fromto;
	
	protected boolean showDataParentDescription = false;

	/**
	 * Shows the description of the DataParent selected in a structured list or tree.
	 */
	private ISelectionChangedListener dataParentDescriptionListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selected instanceof DataParent) {
				setDataParentDescription((DataParent) selected);
			}
		}
	};
	 
	public OMDialog(Shell parentShell, String title) {
		this(parentShell, title, null);
	}
	
	/**
	 * Constructor for OMDialog 
	 * @param parentShell
	 * @param title the Title of this dialog
	 * @param description text typically included at top of dialog
	 *        describing the dialog.
	 */
	public OMDialog(Shell parentShell, String title, String description) {
		super(parentShell);
		this.title = title;
		this.description = description;
		
		// make the dialog resizable
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	/**
	 * Set the title of this dialog
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	protected void setDescription(String description) {
		this.description = description;		
	}

	protected void setShowDataParentDescription(
			boolean showDataParentDescription) {
		this.showDataParentDescription = showDataParentDescription;
	}
	
	
	/**
	 * Return whether the UI controls for this dialog were 
	 * constructed yet.
	 * 
	 * @return true if the fields for this dialog have been constructed.
	 */		
	protected boolean constructedControls() {
		// Returns false both before createDialogArea and after okPressed.
		if ((controlList != null && controlList.size() > 0) ||
		    (viewerList != null && viewerList.size() > 0)) {
			return true;
		}
		return false;
	}
	
	protected Control getControl(String labelTxt) {
		
		// Returns the first control whose FIELD_NAME equals labelTxt, or null if none does. Must
		// be called after the controls exist and before OK.
		Iterator i = controlList.iterator();
		while (i.hasNext()) {
			Control control = (Control) i.next();
			Object name = control.getData(FIELD_NAME);
			if (name != null && name.equals(labelTxt)) {
				return control;
			}	
		}
		return null;
		
	}
	
	protected void addToControlStyle(String message, int newStyle) {
		
	}
	
	protected Viewer getViewer(String labelTxt) {
		
		Iterator i = viewerList.iterator();
		while (i.hasNext()) {
			Viewer viewer = (Viewer) i.next();
			// Every viewer's control gets FIELD_NAME in its create method, so the data is never
			// null here.
			if (viewer.getControl().getData(FIELD_NAME).equals(labelTxt)) {
				return viewer;
			}	
		}
		return null;
		
	}
		
	/**
	 * Preset the value of a text field in this dialog
	 * @param labelTxt the name of the text field to be set
	 * @param value the initial value of the text field
	 */
	protected void setTextValue(String labelTxt, String value) {
		
		if (labelTxt == null || labelTxt.equals("")) {
			return;
		}	
		
		// A null or empty value is ignored, so this cannot clear a field.
		if (value == null || value.equals("")) {
			return;
		}
		
		// Only a Text with that name is changed. Other controls with the name are left alone.
		Control control = getControl(labelTxt);
			
		if (control instanceof Text) {

			if (control.getData(FIELD_NAME).equals(labelTxt)) {
				((Text)control).setText(value);
			}
			
		}
	}
	
	/**
	 * Preset the value of a check box in the dialog
	 * @param labelTxt
	 * @param value
	 */
	protected void setCheckedValue(String labelTxt, boolean value) {
		
		if (labelTxt == null || labelTxt.equals("")) {
			return;
		}	
				
		// Sets every check box that carries this name.
		Iterator i = controlList.iterator();
		while (i.hasNext()) {
			Control control = (Control) i.next();
			if (control instanceof Button) {
				if (control.getData(FIELD_NAME).equals(labelTxt)) {
					((Button)control).setSelection(value);
				}	
			}
		}		
	}
	
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 * Configures the shell
	 */	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// A null title leaves the shell text as the superclass set it.
		if ( title != null) shell.setText(title);	
	}
	
	
	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 * Overrides the method to validate(disable when needed) the OK button
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		super.set2ThreeCol();
		Control bar = super.createButtonBar(parent);
		// The OK button only exists once the button bar has been built, and validateFields() looks
		// that button up, so the first validation runs here. JFace builds the dialog area before
		// the button bar. That is why each create* method sets its initial text before adding its
		// modify listener.
		validateFields();
		return bar;
	}
	
	@Override
	public void set2ThreeCol() {
		super.set2ThreeCol();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 * Creates the UI dialog area containing all added fields
	 */
	@Override			
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);		
		
		setTitle(this.title);
	        
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		panel = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		panel.setLayout(layout);
		GridData panelData = new GridData(GridData.FILL_BOTH);
		// Adds up the estimated height of every field, starting from INITIAL_HEIGHT. Example: two
		// text fields with 22-pixel rows give 20 + 22 + 22 = 64.
		int totalHeight = INITIAL_HEIGHT;
		// Every add* call must come before this loop runs, because fieldList is set to null right
		// after it. An add* call made later throws NullPointerException.
		for (Iterator i = fieldList.iterator(); i.hasNext();) {
			FieldSummary field = (FieldSummary) i.next();
			switch (field.type) {
			case TEXT:
				createTextField(field.name, field.initialValue, field.allowsEmpty, field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case BROWSE:
				createBrowseField(field.name, field.initialValue, field.allowsEmpty, field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case MACRO:
				createMacrosField(field.name, field.initialValue, field.allowsEmpty, field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case LIST:
				// A LIST summary with items becomes a plain string list. One without items becomes
				// a viewer over initialInput.
				if (field.initialItems != null) {
					createSimpleList(field.name, field.initialItems, 
							field.initialValue, field.allowsEmpty, field.multiSelect, 
							field.widthHint, field.heightHint);
				} else {
					createStructuredList(field.name, field.initialInput, 
						field.initialValue, field.allowsEmpty, field.multiSelect, 
						field.widthHint, field.heightHint, field.selListener);
					
					//Add the Data Parent description area if the field exists and
					//allows viewing of the descriptions
					if (showDataParentDescription) {
						// Each structured list, tree or DataParent side-by-side pair gets its own
						// description area when the option is on. Only the last one created is
						// kept in dataParentDescriptionText and updated by
						// setDataParentDescription.
						createDataParentDescriptionArea();
						totalHeight = totalHeight + dataParentDescriptionHeight;
					}
				}
				totalHeight = totalHeight + field.heightHint;
				break;
			case SIDE_BY_LISTS:
				// A side-by-side summary carries either a map or a DataParent, and the map is used
				// when present.
				if (field.initialItemMap != null) {
					createSideBySideLists(field.name, field.rightName,
							field.initialItemMap, field.initialValue, field.allowsEmpty,
							field.widthHint, field.heightHint);
		
				} else {
					createSideBySideLists(field.name, field.rightName,
							field.initialDataParent, field.initialValue, field.allowsEmpty,
							field.widthHint, field.heightHint);
		
					//Add the Data Parent description area if the field exists and
					//allows viewing of the descriptions
					if (showDataParentDescription) {
						createDataParentDescriptionArea();
						totalHeight = totalHeight + dataParentDescriptionHeight;
					}
				}
				totalHeight = totalHeight + field.heightHint;
				break;
			case TREE:
				createStructuredTree(field.name, field.initialInput, 
							field.initialValue, field.allowsEmpty, field.multiSelect, 
							field.widthHint, field.heightHint, field.selListener);
				
				//Add the Data Parent description area if the field exists and
				//allows viewing of the descriptions
				if (showDataParentDescription) {
					createDataParentDescriptionArea();
					totalHeight = totalHeight + dataParentDescriptionHeight;
				}
				totalHeight = totalHeight + field.heightHint;
				break;
			case CHECK: 
				createCheckBox(field.name, field.initialSelection,
							   field.allowsEmpty, field.style);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case COMBO:
							
				createCombo(field.name, field.initialItems, field.initialValue, 
							field.allowsEmpty,field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case TEXT_MULTI:
				createTextField(field.name, field.initialValue, field.allowsEmpty, field.widthHint, true);	
				// The extra 40 matches the heightHint that createTextField gives a multi-line
				// Text.
				totalHeight = totalHeight + getFieldHeight() + 40;
				break;
			case LINK:
				Link link = createLinkField(field.initialValue, field.widthHint);
				// The height comes from the line estimate made in createLinkField rather than from
				// a fixed row height, since link text can wrap.
				GridData linkLayout = (GridData) link.getLayoutData();
				int hintheight = linkLayout.heightHint;
				totalHeight = totalHeight + hintheight;
				break;
			case DOUBLE_LABEL:
				createDoubleLabelField(field.name, field.initialValue, field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case LINK_WITH_LABEL:
				Link labelLink = createLabelLinkField(field.name, field.initialValue, field.widthHint);
				GridData labelLinkLayout = (GridData) labelLink.getLayoutData();
				int labelhintheight = labelLinkLayout.heightHint;
				totalHeight = totalHeight + labelhintheight;
				break;
			case LINK_TEXT:
				createLinkTextField(field.name, field.initialValue, field.allowsEmpty, field.widthHint);
				totalHeight = totalHeight + getFieldHeight();
				break;
			case SIDE_BY_LISTS_ARROW:
				createSideBySideListsArrow(field.name, field.rightName,
						                   field.leftinitialList,field.rightinitialList,
						                   field.widthHint, field.heightHint);

				// Example: a heightHint of 100 counts as 125 pixels.
				totalHeight = totalHeight +  field.heightHint + 25;
				break;
				
				
			case PASSWORD:
				createTextField(field.name, field.initialValue, field.allowsEmpty, field.widthHint);	
				// Finds the Text just created by its name. getControl returns the first match, so
				// the name must be unique among fields, or the echo char lands on an earlier
				// control.
				Control c = getControl(field.name);
				Text pass = (Text) c;
				pass.setEchoChar('*');
				totalHeight = totalHeight + getFieldHeight();
				break;
			default:
				break;
			}
		}

		// The panel only gets a height hint when some field added height.
		if (totalHeight > INITIAL_HEIGHT) {
			panelData.heightHint = totalHeight;
		}
				
		if (this.description != null) {
			setMessage(this.description);
		}

		panel.setLayoutData(panelData);
		
		//Set the field list to null, as the fields have now been added
		fieldList = null;

		Dialog.applyDialogFont(container);
		
		// This runs last, so an overriding subclass finds every field widget already created and
		// registered.
		overrideListeners();
    
		return container;
	}
	
	/**
	 * Override the default listeners setup for the dialog.  By default,
	 * no listeners are overriden.  To override any listeners, a developer
	 * should subclass OMDialog and override this method.
	 */
	protected void overrideListeners() {
		
	}
	
	/**
	 * Create the UI elements that show the description of the
	 * selected Data Parent.  This description area is just a text area
	 * that the user can read, but cannot edit.
	 */	
	protected void createDataParentDescriptionArea() {
		Label dpDescLbl = new Label(panel, SWT.NONE);
		dpDescLbl.setText("Description:");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans all panel columns as counted now, so it fills a whole row whatever the column
		// count is.
		gd.horizontalSpan = ((GridLayout) panel.getLayout()).numColumns;
		dpDescLbl.setLayoutData(gd);
		
		dataParentDescriptionText = new Text(panel, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The label above takes one character line out of the 75 pixels, and the text gets the
		// rest. Example: with a 15-pixel line the text is 60 pixels high.
		data.heightHint = dataParentDescriptionHeight - convertHeightInCharsToPixels(1);
		data.horizontalSpan = ((GridLayout) panel.getLayout()).numColumns;		
		dataParentDescriptionText.setLayoutData(data);
		dataParentDescriptionText.setEditable(false);		
	}

	//Get the height in pixels for a field (one line) within the dialog
	private int getFieldHeight() { 
		// Example: a 15-pixel character line makes each one-line field count as 22 pixels.
		return convertHeightInCharsToPixels(1) + 7; //7- need a fudge factor
	}
		
	/**
	 * Add a Browse button field to the dialog.  A Browse button
	 * will combine a text field, with a following button.  In which
	 * will be used to set the text of the associated text field
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the text is allowed to be empty.
	 *        when false, and the text is empty, this will keep the
	 *        OK button deactivated.
	 */		
	public void addBrowseField(String labelText, String initialValue, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(BROWSE, labelText, initialValue, allowsEmpty, widthHint));
	}

	/**
	 * Add a text field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the text is allowed to be empty.
	 *        when false, and the text is empty, this will keep the
	 *        OK button deactivated.
	 */		
	public void addTextField(String labelText, String initialValue, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(TEXT, labelText, initialValue, allowsEmpty, widthHint));
	}
	
	/**
	 * Add a password field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the text is allowed to be empty.
	 *        when false, and the text is empty, this will keep the
	 *        OK button deactivated.
	 */		
	public void addPasswordField(String labelText, String initialValue, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(PASSWORD, labelText, initialValue, allowsEmpty, widthHint));
	}
	
	/**
	 * Add a link text field above a text field in the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the text is allowed to be empty.
	 *        when false, and the text is empty, this will keep the
	 *        OK button deactivated.
	 */		
	public void addLinkTextField(String labelText, String initialValue, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(LINK_TEXT, labelText, initialValue, allowsEmpty, widthHint));
	}
	
	
	
	/**
	 * Add a label field that is wider than a regular text field.  Typically
	 * will be used to display some form of link or information.  It
	 * is considered that this would not be editable
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue the text of the label field
	 */	
	public void addDoubleLabelField(String labelText, String initialValue, 
			int widthHint) {
		fieldList.add(new FieldSummary(DOUBLE_LABEL, labelText, initialValue,false, widthHint));
	}
	
	public void addLink(String initialText, boolean allowsEmpty, int widthHint) {
		// A link has no label, so its summary name is empty and it cannot be looked up by name.
		fieldList.add(new FieldSummary(LINK, "", initialText, allowsEmpty, widthHint));	
	}
	
	public void addLabelLink(String labelText, String initialText, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(LINK_WITH_LABEL, labelText, initialText, allowsEmpty, widthHint));
	}
	
	
	/**
	 * Add a multi-line text field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the text is allowed to be empty.
	 *        when false, and the text is empty, this will keep the
	 *        OK button deactivated.
	 */	
	public void addMultiTextField(String labelText, String initialValue, boolean allowsEmpty, 
			int widthHint) {
		fieldList.add(new FieldSummary(TEXT_MULTI, labelText, initialValue, allowsEmpty, widthHint));
	}
	
	/**
	 * Add a macro field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialValue this will initialize the text of the text field
	 * @param allowsEmpty whether the macro is allowed to be empty.
	 *        when false, and the macro is empty, this will keep the
	 *        OK button deactivated.
	 */		
	public void addMacrosField(String labelText, String initialValue, boolean allowsEmpty,
			int widthHint) {
		fieldList.add(new FieldSummary(MACRO, labelText, initialValue, allowsEmpty,widthHint));
	}		

	/**
	 * Add a list to the dialog.  A list will be made of
	 * a number of simple string items
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialItems items to be displayed in the list
	 * @param intialValue this will initialize the selected item of the list
	 * @param allowsEmpty whether the list is allowed to be empty.
	 *        when false, and the list is empty, this will keep the
	 *        OK button deactivated.
	 * @param multiSelect whether the list will allow multiple selections
	 * @param widthHint
	 * @param heightHint
	 */

	public void addList(String labelText, String[] initialItems, String intialValue, 
			boolean allowsEmpty, boolean multiSelect, int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(LIST, labelText, initialItems, intialValue,
				allowsEmpty, multiSelect, widthHint, heightHint));
	}
	
	
	/**
	 * Add a structured list to the dialog.  This will add a list that can
	 * be initialized with any POJO Object
	 * 	
	 * @param labelText text for label associated with the new field
	 * @param initialInput POJO that will initialize this list
	 * @param initialValue this will initialize the selected item of the list
	 * @param allowsEmpty whether the list is allowed to be empty.
	 *        when false, and the list is empty, this will keep the
	 *        OK button deactivated.
	 * @param multiSelect whether the list will allow multiple selections
	 * @param widthHint
	 * @param heightHint
	 */
	public void addStructuredList(String labelText, DataParent initialInput, 
			String initialValue, boolean allowsEmpty, boolean multiSelect,
			int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(LIST, labelText, initialInput, 
				initialValue, allowsEmpty, multiSelect, widthHint, heightHint, null));
	}

	public void addStructuredList(String labelText, DataParent initialInput, 
			String initialValue, boolean allowsEmpty, boolean multiSelect,
			int widthHint, int heightHint, ISelectionChangedListener selListener) {
		fieldList.add(new FieldSummary(LIST, labelText, initialInput, 
			initialValue, allowsEmpty, multiSelect, widthHint, heightHint, selListener));
	}

	public void addSideBySideList(String labelTextLeft, String labelTextRight, HashMap initialItemMap,
								  String initialValue, boolean allowsEmpty,
			                      int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(SIDE_BY_LISTS, labelTextLeft, labelTextRight,
				initialItemMap, initialValue, allowsEmpty, widthHint, heightHint));
	}
	
	public void addSideBySideList(String labelTextLeft, String labelTextRight, DataParent initialDataParent,
				String initialValue, boolean allowsEmpty, 
                int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(SIDE_BY_LISTS, labelTextLeft, labelTextRight,
				initialDataParent, initialValue, allowsEmpty, widthHint, heightHint));
	}
	
	
	public void addSideBySideListWithArrow(String labelTextLeft, String labelTextRight, 
			String[] leftinitialList, String[] rightinitialList, int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(SIDE_BY_LISTS_ARROW, labelTextLeft, labelTextRight,
				leftinitialList, rightinitialList, widthHint, heightHint));
	}

	/**
	 * Add a structured tree to the dialog.  This will add a tree that can
	 * be initialized with any POJO Object	 
	 * 	
	 * @param labelText text for label associated with the new field
	 * @param initialInput POJO that will initialize this tree
	 * @param initialValue 
	 * @param allowsEmpty whether this tree is allowed to be empty.
	 *        when false, and the tree is empty, this will keep the
	 *        OK button deactivated.
	 * @param multiSelect whether the tree will allow multiple selections
	 * @param widthHint
	 * @param heightHint
	 */
	public void addStructuredTree(String labelText, DataParent initialInput, 
			String initialValue, boolean allowsEmpty, boolean multiSelect,
			int widthHint, int heightHint) {
		fieldList.add(new FieldSummary(TREE, labelText, initialInput, initialValue,
				allowsEmpty, multiSelect,
				widthHint, heightHint, null));
	}	
	


	public void addStructuredTree(String labelText, DataParent initialInput, 
			String initialValue, boolean allowsEmpty, boolean multiSelect,
			int widthHint, int heightHint, ISelectionChangedListener selListener) {
		fieldList.add(new FieldSummary(TREE, labelText, initialInput, initialValue,
				allowsEmpty, multiSelect,
				widthHint, heightHint, selListener));
	}
	
	

	/**
	 * Add a check box field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialSelection set whether the checkbox is already checked
	 *        when initializing the dialog.
	 */		
	public void addCheckBox(String labelText, boolean initialSelection) {
		fieldList.add(new FieldSummary(CHECK, labelText, initialSelection, true,SWT.CHECK));
	}

	/**
	 * Add a checkbox field to the dialog that is right aligned
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialSelection set whether the checkbox is already checked
	 *        when initializing the dialog.
	 */		
	public void addRightAlignCheckBox(String labelText, boolean initialSelection) {
		fieldList.add(new FieldSummary(CHECK, labelText, initialSelection, true,
				SWT.CHECK | SWT.RIGHT));
	}	
	
	/**
	 * Add a combo field to the dialog
	 * 
	 * @param labelText text for label associated with the new field
	 * @param initialItems items to be displayed in the list
	 * @param intialValue this will initialize the selected item of the combo
	 * @param allowsEmpty whether the list is allowed to be empty.
	 *        when false, and the list is empty, this will keep the
	 *        OK button deactivated.
	 */	
	public void addCombo(String labelText, String[] initialItems, String intialValue, 
			boolean allowsEmpty, int widthHint) {
		fieldList.add(new FieldSummary(COMBO, labelText, initialItems, intialValue,
				allowsEmpty, widthHint));
	}
	
	/**
	 * Create a (label, label widget sized to its text) within the dialog area.
	 * The data identifier of the second label will be set to labelText.
	 * You can later retrieve this field by specifying labelText as the identifier.
	 * 
	 * @param labelText
	 * @param initialValue
	 */
	protected void createDoubleLabelField(String labelText, String initialValue, 
			 int widthHint)  {
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Label text = new Label(panel, SWT.NONE);
	
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		
		// The GC holds a native resource, so it is disposed even if measuring throws.
		GC gc = new GC(panel); 
		try { 
			Point extent = gc.textExtent("X"); 
			int valueLength = initialValue != null ? initialValue.length() : 0;
			// The width is estimated from the width of "X": (label length + value length) times
			// that width times 0.75. Example: a 6-character label and a 10-character value with X
			// 8 pixels wide give 16 * 8 * 0.75 = 96 pixels. A null value counts as zero
			// characters.
			int width = (int) ((labelText.length() + valueLength) * extent.x * 0.75); 
 
			gd.widthHint = width; 
		} finally { 
			gc.dispose(); 
		} 
		text.setLayoutData(gd);	
		text.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, text.getSize().y);

		if (initialValue != null) {
			text.setText(initialValue);
		}	
		
		controlList.add(text);		
		
	}		


	/**
	 * Create a (label, text) within the dialog area.  The label
	 * will be set to labelText
	 * 
	 * @param labelText the text of the label
	 */
	protected void createTextField(String labelText, String initialValue,
			boolean allowEmpty, int widthHint) {
		
		createTextField(labelText,initialValue,allowEmpty,widthHint,false);
		
	}
	
	
	/**
	 * Create a (link label, text) within the dialog area.  The link
	 * will be set to labelText
	 * 
	 * @param labelText the text of the link label
	 */
	protected void createLinkTextField(String labelText, String initialValue,
			boolean allowEmpty, int widthHint)  {
		
		//Create the label for the text
		OMLabel link = new OMLabel(panel,SWT.NONE,true);
		Color fg = JFaceColors.getHyperlinkText(UIUtils.getDisplay());
		// Falls back to system blue when the theme defines no hyperlink color.
		if ( fg == null ) {
			fg = UIUtils.getDisplay().getSystemColor(SWT.COLOR_BLUE);
		}
		link.setForeground(fg);
		if (labelText != null){
			link.setText(labelText);
			link.setEnabled(true);
			link.setVisible(true);
		}
		// The suffix keeps the link's name apart from the Text's name, so getControl(labelText)
		// and the value map resolve to the Text. Example: "Path" names the link "Path_link".
		link.setData(FIELD_NAME, labelText + "_link");
		
		
		GridData labelLayout = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );

		link.setLayoutData(labelLayout);	

		
		final Text text = new Text(panel, SWT.BORDER | SWT.SINGLE);
		text.setData(FIELD_NAME, labelText);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);	

		gd.widthHint = widthHint;

		text.setLayoutData(gd);		
				
		if (initialValue != null) {
			text.setText(initialValue);
		}		
		
		
		if (!allowEmpty ) {  //add a listener, validator for widget			
			//Turn off the OK button if there is no text			
			validators.add(new Validator() {				
				public boolean validate() {		
					
					return (!text.getText().equals(""));	   	
				}
			});

			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {

					validateFields();			    		
				}
			});			
			 
		}	
		
		
		
		controlList.add(link);
		controlList.add(text);

		
	}
	
	
	
	/**
	 * Create a (label, text) within the dialog area.  The label
	 * will be set to labelText
	 * 
	 * @param labelText the text of the label
	 * @param isMulti whether the text field spans multiple lines
	 */
	protected void createTextField(String labelText, String initialValue, boolean allowEmpty, 
	 int widthHint, boolean isMulti)  {
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		final Text text = isMulti ? new Text(panel, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI)
				: new Text(panel, SWT.BORDER | SWT.SINGLE);
	
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);		
		gd.widthHint = widthHint;
		if ( isMulti ) gd.heightHint = 40;
		text.setLayoutData(gd);	
		text.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, text.getSize().y);

		// The initial text is set before the modify listener is added, so it starts no validation
		// while the OK button does not exist yet.
		if (initialValue != null) {
			text.setText(initialValue);
		}
		
	    // Only emptiness is checked, so whitespace-only text passes.
	    if (!allowEmpty) { //add a listener, validator for widget	
	    	
			//Turn off the OK button if there is no text				
			validators.add(new Validator() {		
				public boolean validate() {		
					
					return (!text.getText().equals(""));	   	
				}
			});

			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {

					validateFields();			    		
				}
			});	    	
			 
		}		
		
		controlList.add(text);
				
	}
	
	protected Link createLinkField(String initialValue, int widthHint) {
		Link link = new Link(panel ,SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);	
		gd.widthHint = widthHint;
		gd.horizontalSpan = 2;
		
		if ( initialValue != null ) {
			link.setText(initialValue);
			
			GC gc = new GC(panel); 
			try { 
				Point extent = gc.textExtent("X"); 
				// Estimates wrapped lines by dividing by widthHint and rounding up, so widthHint must
				// be non-zero whenever text is given. Example: 120 characters, an X 8 pixels wide and
				// widthHint 400 give 960 / 400 = 3 lines, so heightHint is three times the X height.
				// The character count includes any <a> markup.
				int lines = (initialValue.length() * extent.x + widthHint - 1) / widthHint;
				gd.heightHint = lines * extent.y;
			} finally { 
				gc.dispose(); 
			} 
		}
		
		
		link.setLayoutData(gd);
		
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// event.text is the href of the clicked <a> tag, or the tag's text when it has no
				// href.
				UIUtils.launchExternalURL(event.text);
			}
		});
		
		
		controlList.add(link);
		
		return link;
	}
	
	protected Link createLabelLinkField(String labelText, String initialValue,int widthHint) {
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		Link link = new Link(panel ,SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);	
		gd.widthHint = widthHint;
		
		link.setData(FIELD_NAME, labelText);

		
		if ( initialValue != null ) {
			link.setText(initialValue);
			link.setEnabled(true);
		}
		
		
		link.setLayoutData(gd);
		
		
		controlList.add(link);
		
		return link;

		
		
	}
	
	
	/**
	 * Create a browse field (label, text, button) within the dialog area.
	 * 
	 * @param initialValue
	 */
	protected void createBrowseField(String labelText, String initialValue,
			 boolean allowEmpty, int widthHint) {

		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		//create composite to hold text field and browse button
		Composite comp = new Composite(panel, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//text field
		final Text text = new Text(comp, SWT.BORDER | SWT.SINGLE);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = widthHint;
		text.setLayoutData(gd);
		text.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, text.getSize().y);

		if (initialValue != null) {
			text.setText(initialValue);
		}

	    if (!allowEmpty) { //add a listener, validator for widget	
	    	
			//Turn off the OK button if there is no text			
			validators.add(new Validator() {		
				public boolean validate() {							
					return (!text.getText().equals(""));			
				}
			});

			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();			    		
				}
			});	    	
			 
		}

		//Button
		Button button = createButton(comp, 9, "Browse...", false);

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setMessage("Select Directory");

				String currentWorkingDir = text.getText();
				// The filter path is only set when the typed text names an existing path.
				// Otherwise the dialog opens at its default location.
				if (!currentWorkingDir.trim().equals("")) {
					File path = new File(currentWorkingDir);
					if (path.exists()) {
						dialog.setFilterPath(currentWorkingDir);
					}
				}

				String selectedDirectory = dialog.open();
				// open() returns null on cancel, which leaves the text unchanged. setText fires
				// any modify listener, so validation runs again.
				if (selectedDirectory != null) {
					text.setText(selectedDirectory);
				}
			}
		});

		controlList.add(text);
	}

	/**
	 * Create a macro field (label, text, button) within the dialog area.
	 * 
	 * @param labelText the text of the label
	 * @param initialValue
	 */
	public void createMacrosField(String labelText, String initialValue, boolean allowEmpty,
			int widthHint) {		
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		//create composite to hold text field and macros button
		Composite comp = new Composite(panel, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//text field
		final Text text = new Text(comp, SWT.BORDER | SWT.SINGLE);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = widthHint;
		text.setLayoutData(gd);
		text.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, text.getSize().y);

		if (initialValue != null) {
			text.setText(initialValue);
		}

	    if (!allowEmpty) { //add a listener, validator for widget	    	

			//Turn off the OK button if there is no text			
			validators.add(new Validator() {		
				public boolean validate() {		
					
					return (!text.getText().equals(""));	   	
				}
			});

			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {

					validateFields();			    		
				}
			});	    	
			 
		}

		//Button
		Button button = createButton(comp, 9, "Macros...", false);

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MacroDialog dialog = new MacroDialog(getShell());
				int code = dialog.open();
				// Only an OK close with a non-null macro changes the text.
				if (code == Dialog.OK) {
					String macro = dialog.getMacro();
					if (macro != null) {
						// Inserts at the caret, replacing any selected text, rather than
						// overwriting the whole field.
						text.insert(macro);
					}
				}
			}
		});
		
		controlList.add(text);
	}

	/**
	 * The label and the list each span colSpan columns. With 2 they fill a whole row of the
	 * two-column panel.
	 */
	private List createListWidget(Composite comp, String labelText, boolean multiSelect, 
			int widthHint, int heightHint, int colSpan) {
		//list and label		
		Label label = new Label(comp, SWT.NONE);
		label.setText(labelText);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = colSpan;
		label.setLayoutData(gd);

		int multi = 0;
		if (multiSelect) {
			multi = SWT.MULTI;
		}
		List list = new List(comp, SWT.BORDER | SWT.V_SCROLL | multi);
		gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = colSpan;
		gd.widthHint = widthHint;
		gd.heightHint = heightHint;
		list.setLayoutData(gd);
		list.setData(FIELD_NAME, labelText);
		return list;
	}
	
	/**
	 * Create a list (label, list) within the dialog area.  The label
	 * will be set to labelText
	 * 
	 * @param labelText the text of the label
	 * @param initialItems items to be placed within the list
	 */
	protected void createSimpleList(String labelText, String[] initialItems, String initialValue, 
			 boolean allowEmpty, boolean multiSelect, int widthHint, int heightHint) {		 

		List list = createListWidget(panel, labelText, multiSelect, widthHint, heightHint, 2);		
		list.setItems(initialItems);

		if (initialValue != null) {
			String[] init = new String[1];
			init[0] = initialValue;
			// Selects the item with exactly that text. A value not in the list selects nothing.
			list.setSelection(init);
		}

	    if (!allowEmpty) { //add a listener, validator for widget	    	

			validators.add(new Validator() {		
				public boolean validate() {
					// At least one item must be selected.
					if (list.getSelection() != null && list.getSelectionCount() > 0) {
						return (true);
					} else {
						return (false);
					}
					
				}
			});

			list.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					validateFields();
				}
			});
			
		}
	    controlList.add(list);

		
	}
	
	/**
	 * Create a structured list (label, list) within the dialog area. 
	 * 
	 * @param labelText the text of the label
	 * @param initialInput POJO to be placed in this structured list
	 */
	protected void createStructuredList(String labelText, Object initialInput, String intialValue,  
			boolean allowEmpty, boolean multiSelect, int widthHint, int heightHint, ISelectionChangedListener selListener) {	

		List list = createListWidget(panel, labelText, multiSelect, widthHint, heightHint, 2);
		ListViewer listViewer = new ListViewer(list);		
		listViewer.setContentProvider(new OMContentProvider());
		listViewer.setLabelProvider(new OMLabelProvider());
		

		// Input is set before the initial selection so the list already holds items to match
		// against.
		listViewer.setInput(initialInput);
		
		if (intialValue != null) {
			String[] init = new String[1];
			init[0] = intialValue;
			// The value is matched against the label strings the viewer shows, not the model
			// objects. A value with no match leaves nothing selected.
			list.setSelection(init);
		}

		if (selListener != null) {
			listViewer.addSelectionChangedListener(selListener);			
		}
		listViewer.addSelectionChangedListener(dataParentDescriptionListener);

	    if (!allowEmpty) { //add a listener, validator for widget	    	

			validators.add(new Validator() {		
				public boolean validate() {	
					if (list.getSelectionCount() > 0) {
						return (true);
					}
					else {
						return (false);
					}
					
				}
			});

			list.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					validateFields();			    		
				}
			});	    	
			 
		}
	    
		viewerList.add(listViewer);
	}

	/**
	 * Both labels are created before both lists, so in the two-column panel each label sits above
	 * its own list.
	 */
	private List[] createSideBySideListWidgets(String labelTextLeft, String labelTextRight, 
			int widthHint, int heightHint) {
		Composite comp = panel;
		Label leftLabel = new Label(comp, SWT.NONE);
		leftLabel.setText(labelTextLeft);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		leftLabel.setLayoutData(gd);
		
		Label rightLabel = new Label(comp, SWT.NONE);
		rightLabel.setText(labelTextRight);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		rightLabel.setLayoutData(gd);
		
		List leftList = new List(comp, SWT.BORDER | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		gd.widthHint = widthHint;
		gd.heightHint = heightHint;
		leftList.setLayoutData(gd);
		leftList.setData(FIELD_NAME, labelTextLeft);
		
		List rightList = new List(comp, SWT.BORDER | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		gd.widthHint = widthHint;
		gd.heightHint = heightHint;
		rightList.setLayoutData(gd);
		rightList.setData(FIELD_NAME, labelTextRight);
		List[] lists = new List[2];
		lists[0] = leftList;
		lists[1] = rightList;
		return(lists);
	}
	
	
	private List[] createSideBySideListsArrowPanel(String labelTextLeft,
			String labelTextRight, int widthHint, int heightHint)
	{
	    
	    Composite comp = panel;
	    GridLayout gridLayout = new GridLayout(3, false);
	    // This replaces the shared panel's two-column layout with three columns, for every field
	    // on the panel and not only these lists. createDataParentDescriptionArea reads numColumns
	    // when it is called, so its spans follow the change.
	    comp.setLayout(gridLayout);
	    Label leftLabel = new Label(comp, SWT.NONE);
	    leftLabel.setText(labelTextLeft);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
	    gd.horizontalSpan = 3;
	    gd.verticalSpan = 1;
	    gd.grabExcessHorizontalSpace = true;
	    leftLabel.setLayoutData(gd);

	    Label rightLabel = new Label(comp, SWT.NONE);
	    rightLabel.setText(labelTextRight);
	    gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 1;
	    rightLabel.setLayoutData(gd);

	    List leftList = new List(comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    gd.verticalSpan = 2;
	    gd.widthHint = widthHint;
	    gd.heightHint = heightHint;
	    leftList.setLayoutData(gd);
	    leftList.setData(FIELD_NAME, labelTextLeft);

	    
	    // The button text also holds the move direction: " >> " moves items left to right and " <<
	    // " moves them right to left. The button stays disabled until one of the lists has a
	    // selection.
	    fromto = createButton(comp, 9, " >> ", false);
	    gd = new GridData( GridData.FILL_HORIZONTAL );
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 1;
	    fromto.setLayoutData(gd);
	    fromto.setEnabled(false);

	    List rightList = new List(comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 1;
	    gd.verticalSpan = 2;
	    gd.widthHint = widthHint;
	    gd.heightHint = heightHint;
	    rightList.setLayoutData(gd);
	    rightList.setData(FIELD_NAME, labelTextRight);
	    List[] lists = new List[2];
	    lists[0] = leftList;
	    lists[1] = rightList;
	    return (lists);
	}
		

	/**
	 * Create side by side lists (label, list) within the dialog area. 
	 * @param labelTextLeft the text of the left label
	 * @param labelTextRight the text of the right label
	 * @param initialItems items to be placed within the list
	 */	
	protected void createSideBySideLists(String labelTextLeft, String labelTextRight,
			                             HashMap initialItems, String initialValue,
			                             boolean allowEmpty, int widthHint, int heightHint) {
		List[] lists = createSideBySideListWidgets(labelTextLeft, labelTextRight, 
				widthHint, heightHint);
		List leftList = lists[0];
		List rightList = lists[1];
		
		// Keys must be Strings, or toArray into a String[] throws. They appear in the map's
		// iteration order, unsorted.
		String[] leftItems = new String[initialItems.keySet().size()];
		initialItems.keySet().toArray(leftItems);
		leftList.setItems(leftItems);		
	
		ListViewer rightListViewer = new ListViewer(rightList);		
		rightListViewer.setContentProvider(new OMContentProvider());
		rightListViewer.setLabelProvider(new OMLabelProvider());

		if (initialValue != null) {
			String[] init = new String[1];
			init[0] = initialValue;
			// A selection set from code sends no selection event, so the right list stays empty
			// until the user clicks on the left.
			leftList.setSelection(init);
		}
		
		if (!allowEmpty) { //add a listener, validator for widget	   			
			
			validators.add(new Validator() {		
				public boolean validate() {
					if (leftList.getSelectionCount() > 0 &&
						rightList.getSelectionCount() > 0) {
							return (true);
					} else {
						return (false);
					}
							
				}
			});
			
		}	
		// This listener is added even when allowsEmpty is true, because it is also what fills the
		// right list.
		leftList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				String[] sel = leftList.getSelection();
				if (sel != null && sel.length > 0) {
					// The value mapped to the selected key becomes the right viewer's input. The
					// left list is single-select, so only one key applies.
					rightListViewer.setInput(initialItems.get(sel[0]));
				}
				validateFields();
			}
		});
		rightList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				validateFields();
			}
		});
	    // The left list is committed as a String[] of keys, and the right viewer as its selection.
	    controlList.add(leftList);
		viewerList.add(rightListViewer);
	}
	
	protected void createSideBySideListsArrow(String labelTextLeft,
			String labelTextRight, String[] leftinitialItems,
			String[] rightinitialItems, int widthHint, int heightHint) {

		// These lists are never added to controlList, so commitValues skips them. Their contents
		// are only available through getLeftList and getRightList.
		List[] lists = createSideBySideListsArrowPanel(labelTextLeft,
				labelTextRight, widthHint, heightHint);

	    // These are stored in fields rather than locals, so the listeners and
	    // getLeftList/getRightList share them. A second arrow pair in one dialog replaces these
	    // references.
	    leftList = lists[0];
		rightList = lists[1];
		

		// Sorts the caller's arrays in place. Null arrays throw here.
		Arrays.sort(leftinitialItems, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(rightinitialItems, String.CASE_INSENSITIVE_ORDER);
		
		for (int i = 0; i < leftinitialItems.length; i++) {
			leftList.add(leftinitialItems[i]);
	    }
	    
	    for (int i = 0; i < rightinitialItems.length; i++) {
	    	rightList.add(rightinitialItems[i]);
	    }
        
	    // Takes a snapshot of the starting contents, so getLeftList and getRightList return the
	    // lists even when the user moves nothing.
	    rightArray = rightList.getItems();
	    leftArray= leftList.getItems();
	    
	    leftList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				String[] sel = leftList.getSelection();
				if (sel != null && sel.length > 0) {
					  // Selecting on one side clears the other, so the button always acts on
					  // exactly one list.
					  rightList.deselectAll();
					  fromto.setText(" >> ");
					  fromto.setEnabled(true);	
				}
				else {
					fromto.setEnabled(false);
				}
				
			}
		});
	    
	    rightList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				String[] sel = rightList.getSelection();
				if (sel != null && sel.length > 0) {
					  leftList.deselectAll();
					  fromto.setText(" << ");
					  fromto.setEnabled(true);
				}
				else {
				   fromto.setEnabled(false);
				}
				
			}
		});	    
	
	    fromto.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				// The direction comes from the button text set by the last list selection.
				if (fromto.getText().contains(">>")) {

					String[] sel = leftList.getSelection();			
					if (sel != null && sel.length > 0) {
						for (int i = 0; i < sel.length; i++) {
							rightList.add(sel[i]);
							// remove(String) drops the first item with that text, so duplicate
							// entries move one at a time.
							leftList.remove(sel[i]);
						}			
						// Both sides are re-sorted, since added items would otherwise sit at the
						// end. setItems clears the selection, which is why the button is disabled
						// afterwards.
						rightArray = rightList.getItems();
						Arrays.sort(rightArray,String.CASE_INSENSITIVE_ORDER);
						rightList.setItems(rightArray);
						leftArray  = leftList.getItems();
						Arrays.sort(leftArray,String.CASE_INSENSITIVE_ORDER);
						leftList.setItems(leftArray);
						fromto.setEnabled(false);
					}
				}
				else {
					String[] sel = rightList.getSelection();					
					if (sel != null && sel.length > 0) {						
						for (int i = 0; i < sel.length; i++) {
							rightList.remove(sel[i]);
							leftList.add(sel[i]);
						}							
						rightArray = rightList.getItems();
						Arrays.sort(rightArray,String.CASE_INSENSITIVE_ORDER);
						rightList.setItems(rightArray);
						leftArray= leftList.getItems();
						Arrays.sort(leftArray,String.CASE_INSENSITIVE_ORDER);
						leftList.setItems(leftArray);
						fromto.setEnabled(false);
					}			
				}			
			}
		});	
	    
	   
	}
	
	
	/**
	 * Create side by side lists (label, list) within the dialog area. 
	 * @param labelTextLeft the text of the left label
	 * @param labelTextRight the text of the right label
	 * @param initialItems items to be placed within the list
	 */	
	protected void createSideBySideLists(String labelTextLeft, String labelTextRight,
			                             DataParent initialItems, String initialValue,
			                             boolean allowEmpty, int widthHint, int heightHint) {
		List[] lists = createSideBySideListWidgets(labelTextLeft, labelTextRight, 
				widthHint, heightHint);
		List leftList = lists[0];
		List rightList = lists[1];
		
		ListViewer leftListViewer = new ListViewer(leftList);		
		leftListViewer.setContentProvider(new OMContentProvider());
		leftListViewer.setLabelProvider(new OMLabelProvider());
		
		ListViewer rightListViewer = new ListViewer(rightList);		
		rightListViewer.setContentProvider(new OMContentProvider());
		rightListViewer.setLabelProvider(new OMLabelProvider());

		// Only the left viewer gets input here. The right one is filled when a DataParent is
		// chosen on the left.
		leftListViewer.setInput(initialItems);

		if (!allowEmpty) { //add a listener, validator for widget	   			
			
			validators.add(new Validator() {		
				public boolean validate() {
					if (leftList.getSelectionCount() > 0 &&
						rightList.getSelectionCount() > 0) {
							return (true);
					} else {
						return (false);
					}
							
				}
			});
			
		}	
		leftList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection) leftListViewer.getSelection();
				// A selection that is not a DataParent leaves the right list and the description
				// as they were.
				if (sel != null && !sel.isEmpty() && 
						sel.getFirstElement() instanceof DataParent) {
					rightListViewer.setInput((DataParent) sel.getFirstElement());
					//set the description of the DataParent selected
					setDataParentDescription((DataParent) sel.getFirstElement());
				}
				validateFields();
			}
		});
		rightList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection) rightListViewer.getSelection();
				if (sel != null && !sel.isEmpty() && 
						sel.getFirstElement() instanceof DataParent) {
					//set the description of the DataParent selected
					setDataParentDescription((DataParent) sel.getFirstElement());
				}
				validateFields();
			}
		});
	    
		viewerList.add(leftListViewer);
		viewerList.add(rightListViewer);
	}	
	
	private Tree createTreeWidget(Composite comp, String labelText, boolean multiSelect, 
			int widthHint, int heightHint, int colSpan) {
		//tree and label		
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = colSpan;
		label.setLayoutData(gd);
		
		int multi = 0;
		if (multiSelect) {
			multi = SWT.MULTI;
		}

		Tree tree = new Tree(panel, SWT.BORDER | SWT.V_SCROLL | multi);
		gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = colSpan;
		gd.widthHint = widthHint;
		gd.heightHint = heightHint;
		tree.setLayoutData(gd);
		tree.setData(FIELD_NAME, labelText);
		return tree;
	}
	
	/**
	 * Create a structured tree (label, tree) within the dialog area. 
	 * 
	 * @param labelText the text of the label
	 * @param initialInput POJO to be placed in this structured tree
	 */	
	protected void createStructuredTree(String labelText, Object initialInput, String initialValue, 
				boolean allowEmpty, boolean multiSelect,
				int widthHint, int heightHint, ISelectionChangedListener selListener) {
		
		Tree tree = createTreeWidget(panel, labelText, multiSelect, widthHint, heightHint, 2);		
		
		TreeViewer treeViewer = new OMTreeViewer(tree);		
		treeViewer.setContentProvider(new OMContentProvider());
		treeViewer.setLabelProvider(new OMLabelProvider());		
		
		treeViewer.setInput(initialInput);   

		if (selListener != null) {
			treeViewer.addSelectionChangedListener(selListener);			
		}
		treeViewer.addSelectionChangedListener(dataParentDescriptionListener);
		
		if  (!allowEmpty) { //add a listener, validator for widget	
			
			validators.add(new Validator() {		
				public boolean validate() {	
					if (tree.getSelectionCount() > 0) {
						return (true);
					}
					else {
						return (false);
					}
					
				}
			});
			
			tree.addSelectionListener(new SelectionListener() {

			    public void widgetDefaultSelected(SelectionEvent e) { 
			       
			    }

			    public void widgetSelected(SelectionEvent e) {
			    	validateFields();	 			       	  			       
			    }
			});	   						

		}	
		
	    viewerList.add(treeViewer);		
	}
	

	/**
	 * Create a check box field in the dialog
	 * 
	 * @param labelText name of the label of this check box
	 * @param initialSelection sets whether the button is initially set to checked
	 * @param allowEmpty doesn't do anything...
	 */	
	protected void createCheckBox(String labelText, boolean initialSelection, 
			                      boolean allowEmpty, int style) {
		Label label;
		Button bt;
		
		// A right-aligned box puts the button in the first column and the label in the second.
		// Otherwise the label comes first.
		if ( ( style & SWT.RIGHT ) != SWT.RIGHT ) {  //If button is left aligned
		
			label = new Label(panel, SWT.NONE);
			label.setText(labelText);
			label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));		
			
			bt = new Button(panel, style);
			bt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		} else {  //For right aligned, the label/ button swap locations
			
			bt = new Button(panel, style);
			bt.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			
			label = new Label(panel, SWT.NONE);
			label.setText(labelText);
			label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		}
				
		bt.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, bt.getSize().y);

		bt.setSelection(initialSelection);	 
		controlList.add(bt);
	}	
		
	/**
	 * Create a drop down menu field (label, combo) within the dialog area.
	 * 
	 * @param labelText the text of the label
	 * @param initialItems items to be placed within the drop down menu
	 */
	protected void createCombo(String labelText, String[] initialItems, 
			 String initialValue, boolean allowEmpty, int widthHint)  {
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		// The combo is read-only, so its text is an item or empty, and the non-empty check amounts
		// to requiring a selection.
		Combo combo = new Combo(panel, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		
		gd.widthHint = widthHint;
	
		combo.setLayoutData(gd);	
		combo.setData(FIELD_NAME, labelText);

		label.setSize(label.getSize().x, combo.getSize().y);

		// SWT rejects a null array here, so COMBO fields need items.
		combo.setItems(initialItems);

		UIUtils.selectItem(combo, initialValue);

	    if (!allowEmpty) {
						
			validators.add(new Validator() {		
				public boolean validate() {						
					return (!combo.getText().equals(""));		
				}
			});

			combo.addModifyListener(new ModifyListener() {		   
				public void modifyText(ModifyEvent e) {		 			       	 
					validateFields();		 			       
				}
			});					

		}	
		
	    controlList.add(combo);
				
	}
			

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 * Override this method to gather data from each control in the dialog 
	 * before setting the Dialog return code
	 */
	@Override
	protected void okPressed() {

		// Values are copied into valueMap before the widget lists are dropped. After OK, fields
		// can only be read through getObjectValue and the get*Value helpers.
		commitValues();

		// From here on, getControl, setTextValue and setCheckedValue must not be called,
		// commitValues does nothing, and constructedControls() returns false.
		controlList = null;
		viewerList = null;

		super.okPressed();
	}


	/**
	 * Store the current values of all controls and viewers of this dialog
	 * in the value map, keyed by their field names.
	 */		
	protected void commitValues() {

		//check if UI controls existed before accessing
		if (controlList == null && viewerList == null) {
			return;
		}
		
		// okPressed nulls controlList and viewerList together, so getting past the guard means
		// both are set.
		Iterator i = controlList.iterator();
		while (i.hasNext()) {
			Control control = (Control) i.next();
			if (control instanceof Text) {
				// Values are keyed by FIELD_NAME, so two fields with the same name overwrite each
				// other and the one later in controlList wins.
				valueMap.put(control.getData(FIELD_NAME), ((Text) control).getText());
			}
			
			// SWT never returns a null selection array, so every List is stored, with an empty
			// String[] when nothing is selected.
			if (control instanceof List && ((List) control).getSelection()!=null) {
				String[] selItems = ((List) control).getSelection();
				valueMap.put(control.getData(FIELD_NAME), selItems);
			}
			
			// Only check-style buttons are stored, as a Boolean.
			if (control instanceof Button && (control.getStyle() & SWT.CHECK) == SWT.CHECK) {
				valueMap.put(control.getData(FIELD_NAME), ((Button) control)
						.getSelection());
			}
			// The combo is read-only, so the stored text is one of its items or empty.
			if (control instanceof Combo) {
				valueMap.put(control.getData(FIELD_NAME), ((Combo) control)
						.getText());
			}
		}

		Iterator i1 = viewerList.iterator();
		while (i1.hasNext()) {
			StructuredViewer viewer = (StructuredViewer) i1.next();
			// Viewer selections are stored only when non-empty, as the ISelection itself, so an
			// absent key means nothing was selected.
			if (viewer.getSelection()!=null) {
					ISelection sel = viewer.getSelection();
					if (sel != null && !sel.isEmpty()) 
						valueMap.put(viewer.getControl().getData(FIELD_NAME),sel);
			}
		}
		
	}
	
	
	/** 
	 * open a new dialog
	 * 
	 * @return the return code for the dialog
	 */
	@Override
	public int open() {

		//Apply the font to the dialog, which matches with default algorithm used		
		applyDialogFont(panel);

		// panel is null until createDialogArea runs, so the font call above only has an effect
		// when create() was called before open().
		return super.open();
	}

	/**
	 * Retrieve the value of the field specified by labelText 
	 * 
	 * @param labelText
	 * @return object associated with the field
	 */
	public Object getObjectValue(String labelText) {
		return valueMap.get(labelText);
	}
	
	/**
	 * Retrieve the value of the text field specified by labelText 
	 * 
	 * @param labelText
	 * @return the text of the associated text field
	 */
	public String getStringValue(String labelText) {
		
		// Handles each shape commitValues stores: a String from Text and Combo, a String[] from
		// List widgets (first item), an IStructuredSelection from viewers (first element), and a
		// Boolean from check boxes (as "true" or "false"). The field must hold a value: an absent
		// key or an empty String[] makes this throw.
		if (getObjectValue(labelText) instanceof String) {
		   return((String) getObjectValue(labelText));
		}
		else if (getObjectValue(labelText) instanceof String[]) {
			   String[] strA = (String[]) getObjectValue(labelText);
			   return(strA[0]);
		}
		else if (getObjectValue(labelText) instanceof IStructuredSelection) {
			   IStructuredSelection sel = (IStructuredSelection) getObjectValue(labelText);
			   if (sel.getFirstElement() instanceof String) {
					return((String)sel.getFirstElement());							
				}
				else {
					return (sel.getFirstElement().toString());
				}
		}
		else {
				return(getObjectValue(labelText).toString());
		}
		
		
	}


	public Object[] getMultiSelectValue(String labelText) {
		
		// Returns null for single-valued fields and for absent keys.
		if (getObjectValue(labelText) instanceof String[]){
			return((String[])getObjectValue(labelText));
		}
		else if (getObjectValue(labelText) instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) getObjectValue(labelText);
			return(selection.toArray());
		}
		else {
			return (null);
		}
		
	}
	
	/**
	 * leftArray and rightArray are refreshed after every move, and okPressed does not clear them,
	 * so they can still be read after the dialog closes. They hold copies of the items, sorted
	 * case-insensitively.
	 */
	public String[] getRightList() {
		return  rightArray;
	}
	
	public String[] getLeftList() {
		return  leftArray;
	}

	
	/**
	 * Retrieve the value of the checkbox field specified by labelText 
	 * 
	 * @param labelText
	 * @return the value of the associated checkbox
	 */
	public boolean getCheckedValue(String labelText) {
		
		// Absent fields and values that are not check box values read as false.
		if (getObjectValue(labelText) instanceof Boolean) {
			return((Boolean)getObjectValue(labelText));
		}
		else {
			return (false);
		}
		
	}	
	
	
	/*
	 * Validate fields
	 * 
	 * Enables the OK button only when every validator passes.
	 */
	public void validateFields() {
	  Iterator i = validators.iterator();
	  while (i.hasNext()) {
		  Validator validator = (Validator) i.next();
	  	  if ( !validator.validate()) {	
	        // getButton finds the OK button only after createButtonBar has run, so validation must
	        // not be triggered while the dialog area is still being built.
	        getButton(IDialogConstants.OK_ID).setEnabled(false);  //disable the OK button
	        return;
	  	  }
	  }

	  	getButton(IDialogConstants.OK_ID).setEnabled(true);  //enable the OK button
	  	
	  }
	

	/**
	 * One entry per add* call, read once by createDialogArea. Each constructor fills only the
	 * fields its types use, and the rest keep Java defaults, so heightHint is 0 for one-line
	 * fields and initialItems is null for structured lists.
	 */
	protected class FieldSummary {
		int type;
		String name;		
		String initialValue;
		boolean allowsEmpty;
		String[] rightinitialList;
		String[] leftinitialList;
		String[] initialItems;
		DataParent initialInput;
		int heightHint;
		int widthHint;
		boolean multiSelect;
		HashMap initialItemMap;
		DataParent initialDataParent;
		String rightName;
		ISelectionChangedListener selListener;
		boolean initialSelection;
		int style;
		
		public FieldSummary(int type, String name, String initialValue, boolean allowsEmpty,int widthHint) {
			this.type = type;
			this.name = name;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;
			this.widthHint = widthHint;
		}
		
		/**
		 * Used for check boxes: style carries SWT.CHECK, plus SWT.RIGHT for right alignment.
		 */
		public FieldSummary(int type, String name, boolean initialSelection, boolean allowsEmpty,int style) {
			this.type = type;
			this.name = name;
			this.initialSelection = initialSelection;
			this.allowsEmpty = allowsEmpty;
			this.style = style;
		}

		public FieldSummary(int type, String name, String[] initialItems, String initialValue, 
				boolean allowsEmpty, int widthHint) {
			this.type = type;
			this.name = name;
			this.initialItems = initialItems;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;			
			this.widthHint = widthHint;
		}
		
		public FieldSummary(int type, String name, String[] initialItems, String initialValue, 
				boolean allowsEmpty, boolean multiSelect, int widthHint, int heightHint) {
			this.type = type;
			this.name = name;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;
			this.multiSelect = multiSelect;
			this.initialItems = initialItems;
			this.widthHint = widthHint;
			this.heightHint = heightHint;
		}			
		public FieldSummary(int type, String name, DataParent initialInput,
				String initialValue, boolean allowsEmpty, 
				boolean multiSelect, int widthHint, int heightHint, 
				ISelectionChangedListener selListener) {
			this.type = type;
			this.name = name;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;
			this.multiSelect = multiSelect;
			this.initialInput = initialInput;
			this.heightHint = heightHint;
			this.widthHint = widthHint;
			this.selListener = selListener;
		}
		
		public FieldSummary(int type, String name, String rightName, HashMap initialItemMap, String initialValue,
				boolean allowsEmpty, int widthHint, int heightHint) {
			this.type = type;
			this.name = name;
			this.rightName = rightName;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;
			this.initialItemMap = initialItemMap;
			this.heightHint = heightHint;
			this.widthHint = widthHint;
		}
		
		/**
		 * Arrow lists never allow empty and have no initial selection.
		 */
		public FieldSummary(int type, String name, String rightName, String[] leftinitialList,
				String [] rightinitialList, int widthHint, int heightHint) {
			this.type = type;
			this.name = name;
			this.rightName = rightName;
			this.initialValue = null;
			this.allowsEmpty = false;
			this.initialItemMap = null;
			this.leftinitialList = leftinitialList;
			this.rightinitialList = rightinitialList;
			this.heightHint = heightHint;
			this.widthHint = widthHint;
		}
		
		
		public FieldSummary(int type, String name, String rightName, 
				DataParent initialDataParent, String initialValue,
				boolean allowsEmpty, int widthHint, int heightHint) {
			this.type = type;
			this.name = name;
			this.rightName = rightName;
			this.initialValue = initialValue;
			this.allowsEmpty = allowsEmpty;
			this.initialDataParent = initialDataParent;
			this.heightHint = heightHint;
			this.widthHint = widthHint;
		}
		
		public void setInitialItems(String[] initialItems) {
			this.initialItems = initialItems;		
		}
	} 

		
	/**
	 * Get an initial height to allocate dialog box
	 */		
	protected final static int INITIAL_HEIGHT = 20;
	
	
	/**
	 * Base type for field checks. validateFields keeps OK disabled while any validate() returns
	 * false, and each anonymous subclass holds on to the widget it checks.
	 */
	public class Validator { 
		public boolean validate() { 
			return (true);
		}		
	}
	
	
	private void setDataParentDescription(DataParent input) {
		// Does nothing when the option is off, no description area exists, or there is no input. A
		// null description clears the text.
		if (!showDataParentDescription || 
			dataParentDescriptionText == null || 
			input == null) {
			return;
		}
	
		if (input.getDescription() != null) {
			dataParentDescriptionText.setText(input.getDescription());
		} else {
			dataParentDescriptionText.setText("");
		}
	}

}
