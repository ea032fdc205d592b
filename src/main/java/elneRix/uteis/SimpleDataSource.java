/*
 * Feeds a JasperReports report from values kept column by column. set appends a value to a named
 * column, next moves a shared row cursor, and getFieldValue reads the cursor's row from the
 * field's column.
 */
package elneRix.uteis;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class SimpleDataSource implements JRDataSource {
	List<String> listColumns;
	List<List<Object>> listValues;
	/**
	 * Starts before the first row, so the first next call moves to row 0.
	 */
	int listIndex = -1;

	public SimpleDataSource(List<String> columns)
			throws IndexOutOfBoundsException {
		// An empty list is refused so that next can always read column 0.
		if (columns.size() == 0) {
			throw new IndexOutOfBoundsException(
					"Columns list should have at least one ellement");
		}

		this.listColumns = columns;
		this.listValues = new ArrayList<List<Object>>(columns.size());

		for (int i = 0; i < columns.size(); i++) {
			listValues.add(new ArrayList());
		}
	}

	public void set(String columnName, Object value)
			throws IllegalArgumentException {
		// With duplicate names, indexOf finds the first, so only that column receives values.
		if (listColumns.contains(columnName)) {
			int index = listColumns.indexOf(columnName);
			List <Object> list = listValues.get(index);
			list.add(value);
		} else {
			throw new IllegalArgumentException("Column " + columnName
					+ " doesn't exist");
		}
	}

	public Object getFieldValue(JRField field) throws JRException {
		if (listColumns.contains(field.getName())) {
			int index = listColumns.indexOf(field.getName());
			List<Object> list = listValues.get(index);
			return list.get(listIndex);
		} else {
			throw new JRException("Column " + field.getName()
					+ " doesn't exist");
		}
	}

	public boolean next() throws JRException {
		listIndex++;
		// Only the first column's size sets the row count, so each column needs one value per row;
		// a shorter column makes getFieldValue throw.
		if (listIndex < listValues.get(0).size()) {
			return true;
		} else {
			return false;
		}
	}
}
