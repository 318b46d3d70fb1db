// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory dataset of rows of named text fields. A child dataset keeps, for each of its rows,
 * the parent row that was current when the row was created.
 */
public class Dataset {

	/**
	 * One row: its fields in the order they were set, and the parent row it belongs to.
	 */
	public static class Row {
		private final Row _parent;
		private final Map<String, String> _fields = new LinkedHashMap<String, String>();

		private Row(Row parent) {
			_parent = parent;
		}

		public Map<String, String> getFields() {
			return Collections.unmodifiableMap(_fields);
		}
	}

	private final Dataset _parent;
	private final List<Row> _rows = new ArrayList<Row>();
	private final Map<String, Dataset> _children = new LinkedHashMap<String, Dataset>();
	private Row _currentRow;

	public Dataset() {
		_parent = null;
	}

	/**
	 * Creates a child dataset of parent under the given name, in place of any child of that name.
	 */
	public Dataset(Dataset parent, String name) {
		_parent = parent;
		parent._children.put(name, this);
	}

	public void deleteAllRows() {
		_rows.clear();
		_currentRow = null;
	}

	/**
	 * Adds a row, which becomes the current row.
	 */
	public void createRow() {
		_currentRow = new Row(_parent == null ? null : _parent._currentRow);
		_rows.add(_currentRow);
	}

	public void setCurrentRowField(String name, String value) {
		_currentRow._fields.put(name, value);
	}

	public List<Row> getRows() {
		return Collections.unmodifiableList(_rows);
	}

	public Map<String, Dataset> getChildDatasets() {
		return Collections.unmodifiableMap(_children);
	}

	/**
	 * The rows of this child dataset that belong to the given row of its parent.
	 */
	public List<Row> getRowsOf(Row parentRow) {
		List<Row> rows = new ArrayList<Row>();
		for (Row row : _rows) {
			if (row._parent == parentRow) {
				rows.add(row);
			}
		}
		return rows;
	}
}
