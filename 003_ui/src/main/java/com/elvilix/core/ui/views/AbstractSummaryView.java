/*
 * Supplies a single-selection table viewer as the structured viewer of a server data view.
 * Subclasses give the column headers and weights. createTable builds one left-aligned column per
 * header, sized by weight. createTableViewer then attaches one text cell editor per column plus
 * the label and content providers. The columns built are kept for getTableColumns.
 */
package com.elvilix.core.ui.views;

import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.events.IServerConnectionListener;
import com.elvilix.core.ui.OMContentProvider;
import com.elvilix.core.ui.OMLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * <code>AbstractSummaryView.java</code>
 *
 */
public abstract class AbstractSummaryView extends AbstractServerDataView 
	implements IServerConnectionListener, IModelChangedListener {
	
	protected TableViewer tableViewer;
	private TableColumn[] tableColumns;
	
/**
* 	createStructuredViewer is called by AbstractServerDataView as part of the initialization.
* 	The table and table-viewer are initialized here and returned to be used as the viewer. 
*/

	protected StructuredViewer createStructuredViewer( Composite parent) {
		Table table = createTable( parent, 
			getColumnHeaders(), 
			getColumnWeights());

		// getColumnHeaders is called a second time here, so it must return the same headers as for
		// createTable or the column properties and editors will not line up with the columns.
		tableViewer = createTableViewer( table, getColumnHeaders());
		return tableViewer;
	}
	
	protected abstract String[] getColumnHeaders();
	
	protected abstract int[] getColumnWeights();
	
	protected Table createTable( Composite parent, String[] columnNames, int[] columnWeights) {
		int style = SWT.SINGLE 
					| SWT.H_SCROLL 
					| SWT.V_SCROLL 
					| SWT.BORDER 
					| SWT.FULL_SELECTION 
					| SWT.HIDE_SELECTION;
		Table table = new Table( parent, style);
		table.setLinesVisible( true);
		table.setHeaderVisible( true);
		tableColumns = configTableColumns( table, columnNames, columnWeights);
		return table;
	}

	protected TableViewer createTableViewer( Table table, String[] colNames) {
		TableViewer tableViewer = new TableViewer( table);
		// Hash lookup speeds up finding the table item of an element and relies on the elements'
		// equals and hashCode.
		tableViewer.setUseHashlookup( true);
		// The header strings double as column property names, so any cell modifier sees a column
		// by its header text.
		tableViewer.setColumnProperties( colNames);
		CellEditor[] editors = new CellEditor[ colNames.length];
		for ( int i = 0; i < colNames.length; i++) {
			editors[i] = new TextCellEditor( table);
		}
		tableViewer.setCellEditors( editors);
		tableViewer.setLabelProvider( new OMLabelProvider());
		tableViewer.setContentProvider( new OMContentProvider());
		return tableViewer;
		
	}	
		
	private static TableColumn[] configTableColumns( Table t, String[] colNames, int[] colWeights) {
		TableColumn[] allColumns = new TableColumn[ colNames.length];
		TableLayout tableLayout = new TableLayout();
		for ( int i = 0; i< colNames.length; i++) {
			TableColumn column = new TableColumn( t, SWT.LEFT, i);
			column.setText( colNames[i]);
			// A given weight is used only when the array has an entry at this index; a null or
			// short array falls back to an equal share.
			if ( ( colWeights != null) && (colWeights.length > i)) {
				ColumnWeightData weightData = new ColumnWeightData( colWeights[i], true);
				tableLayout.addColumnData( weightData);
			} else {
				// Integer division: 3 columns get 33 each, 7 get 14 each. An empty header array
				// never enters the loop, so this cannot divide by zero.
				int w = 100 / colNames.length; 
				ColumnWeightData weightData = new ColumnWeightData( w, true);
				tableLayout.addColumnData( weightData);
			}
			allColumns[i] = column;
		}
		t.setLayout( tableLayout);
		return allColumns;
	}
	/**
	 * Returns null until createTable has run.
	 */
	protected TableColumn[] getTableColumns() {
		return tableColumns;
	}
	
}// AbstractSummaryView
