/*
 * Holds a dense grid of doubles with name-to-index maps for rows and columns, so every get, set
 * and increment passes through index, which rejects unknown names. Both constructors end in
 * initialize, which fixes the names and sizes the grid. Submatrices copy cell by cell into a new
 * matrix and share, not copy, the PID map. write and the file constructor are inverses for names,
 * descriptions and values.
 */
package elsalix.core.datastructures;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Doubles under named rows and columns, with a "PID to name" map that gives a row a description.
 * Written and read as tab-separated text: a header "Name", "Description", then the column names;
 * then a line per row with its name, its description (the row name where it has none) and its values.
 */
public class MatrixWithHeaders {

	private List<String> rows;
	private List<String> columns;
	/**
	 * Name to position in rows or columns, filled by initialize.
	 */
	private Map<String, Integer> rowIndex=new TreeMap<String, Integer>();
	private Map<String, Integer> columnIndex=new TreeMap<String, Integer>();
	private double[][] values;
	private Map<String, String> pidToName=new TreeMap<String, String>();

	/**
	 * All values start at 0.
	 */
	public MatrixWithHeaders(List<String> rows, List<String> columns) {
		initialize(rows, columns);
	}

	private void initialize(List<String> rows, List<String> columns) {
		this.rows=new ArrayList<String>(rows);
		this.columns=new ArrayList<String>(columns);
		// A repeated name maps to its last index, so get and set on it reach only the later row or
		// column.
		for(int i=0; i<rows.size(); i++) {rowIndex.put(rows.get(i), i);}
		for(int j=0; j<columns.size(); j++) {columnIndex.put(columns.get(j), j);}
		this.values=new double[rows.size()][columns.size()];
	}

	/**
	 * Reads a matrix in the format that write gives.
	 */
	public MatrixWithHeaders(File file) throws IOException {
		BufferedReader reader=new BufferedReader(new FileReader(file));
		String[] header=reader.readLine().split("\t");
		List<String> columns=new ArrayList<String>();
		// The first two header fields, Name and Description, are not columns.
		for(int j=2; j<header.length; j++) {columns.add(header[j]);}

		List<String[]> lines=new ArrayList<String[]>();
		List<String> rows=new ArrayList<String>();
		String nextLine;
		while((nextLine=reader.readLine())!=null) {
			String[] tokens=nextLine.split("\t");
			lines.add(tokens);
			rows.add(tokens[0]);
			// A description equal to the row name means no entry, so writing and reading back
			// gives the same PID map.
			if(!tokens[1].equals(tokens[0])) {pidToName.put(tokens[0], tokens[1]);}
		}
		reader.close();

		// The row count is known only after the whole file is read, so the grid is sized here; a
		// row's values sit two fields after its name and description.
		initialize(rows, columns);
		for(int i=0; i<lines.size(); i++) {
			for(int j=0; j<columns.size(); j++) {values[i][j]=Double.parseDouble(lines.get(i)[j+2]);}
		}
	}

	/**
	 * A new list each call, in row order.
	 */
	public List<String> getRowNames() {
		return new ArrayList<String>(rows);
	}

	/**
	 * A new list each call, in column order.
	 */
	public List<String> getColumnNames() {
		return new ArrayList<String>(columns);
	}

	public boolean containsColumn(String column) {
		return columnIndex.containsKey(column);
	}

	public double get(String row, String column) {
		// An unknown row or column throws IllegalArgumentException from index rather than an array
		// error.
		return values[index(rowIndex, row)][index(columnIndex, column)];
	}

	public void set(String row, String column, double value) {
		values[index(rowIndex, row)][index(columnIndex, column)]=value;
	}

	public void incrementCount(String row, String column) {
		values[index(rowIndex, row)][index(columnIndex, column)]++;
	}

	private int index(Map<String, Integer> names, String name) {
		Integer rtrn=names.get(name);
		if(rtrn==null) {throw new IllegalArgumentException("No row or column named "+name);}
		return rtrn;
	}

	/**
	 * The named rows in the given order, with every column and the same PID map.
	 */
	public MatrixWithHeaders submatrixByRowNames(List<String> rowNames) {
		return submatrix(rowNames, columns);
	}

	/**
	 * The named columns in the given order, with every row and the same PID map.
	 */
	public MatrixWithHeaders submatrixByColumnNames(List<String> columnNames) {
		return submatrix(rows, columnNames);
	}

	private MatrixWithHeaders submatrix(List<String> rowNames, List<String> columnNames) {
		MatrixWithHeaders rtrn=new MatrixWithHeaders(rowNames, columnNames);
		// The map object itself is passed on, so later changes to either matrix's map show in
		// both.
		rtrn.setPIDToName(pidToName);
		for(String row : rowNames) {
			// Every requested name must exist here or get throws; the new matrix follows the order
			// the names are given in.
			for(String column : columnNames) {rtrn.set(row, column, get(row, column));}
		}
		return rtrn;
	}

	public Map<String, String> getPIDToName() {
		return pidToName;
	}

	public void setPIDToName(Map<String, String> pidToName) {
		this.pidToName=pidToName;
	}

	public void write(String file) throws IOException {
		FileWriter writer=new FileWriter(file);
		writer.write("Name\tDescription");
		for(String column : columns) {writer.write("\t"+column);}
		writer.write("\n");
		for(int i=0; i<rows.size(); i++) {
			String row=rows.get(i);
			String description=pidToName.containsKey(row) ? pidToName.get(row) : row;
			writer.write(row+"\t"+description);
			// Values are written in Double's string form, e.g. 2.0, which Double.parseDouble reads
			// back unchanged.
			for(int j=0; j<columns.size(); j++) {writer.write("\t"+values[i][j]);}
			writer.write("\n");
		}
		writer.close();
	}
}
