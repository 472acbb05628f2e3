/*
 * Selects the cells of the matrix in args[0] whose Xist value is above zero. It combines them with
 * every cell of the matrix in args[1] and writes the result to args[2].
 */
package elsalix.core.scrna;

import elsalix.core.datastructures.MatrixWithHeaders;
import elsalix.core.math.Statistics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Notebook {

	private static double fold(double[] vals1, double[] vals2) {
		double median1=Statistics.quantile(vals1, 0.5);
		double median2=Statistics.quantile(vals2, 0.5);
		return median2/median1;
	}

	private static double median(double [] vals1) {
		return Statistics.quantile(vals1, 0.5);
	}

	/**
	 * Rows are the union of both row sets with Xist first, present once even if either input lacks
	 * it. Columns are the first matrix's followed by the second's, with no deduplication. Each
	 * source's values are copied into their own columns. In the merged location map, the second
	 * matrix's entry wins for a shared gene name.
	 */
	private static MatrixWithHeaders merge(MatrixWithHeaders xistExpressing, MatrixWithHeaders noDox) {
		Map<String, String> pid=new TreeMap<String, String>();
		pid.putAll(xistExpressing.getPIDToName());
		pid.putAll(noDox.getPIDToName());

		Collection<String> rowSet=new TreeSet<String>();
		rowSet.addAll(xistExpressing.getRowNames());
		rowSet.addAll(noDox.getRowNames());
		rowSet.remove("Xist");

		List<String> rows=new ArrayList<String>();
		rows.add("Xist");
		rows.addAll(rowSet);

		List<String> columns=new ArrayList<String>();
		columns.addAll(xistExpressing.getColumnNames());
		columns.addAll(noDox.getColumnNames());

		MatrixWithHeaders rtrn=new MatrixWithHeaders(rows, columns);
		rtrn.setPIDToName(pid);

		for(String gene : xistExpressing.getRowNames()) {
			for(String col : xistExpressing.getColumnNames()) {
				rtrn.set(gene, col, xistExpressing.get(gene, col));
			}
		}

		for(String gene : noDox.getRowNames()) {
			for(String col : noDox.getColumnNames()) {
				rtrn.set(gene, col, noDox.get(gene, col));
			}
		}
		return rtrn;
	}

	public static void main(String[] args) throws IOException {
		//Find cells that express Xist
		MatrixWithHeaders m1=new MatrixWithHeaders(new File(args[0]));
		List<String> cells=new ArrayList<String>();
		for(String col : m1.getColumnNames()) {
			double val=m1.get("Xist", col);
			// Cells with an Xist value of exactly zero are excluded.
			if(val > 0) {cells.add(col);}
		}
		MatrixWithHeaders xistExpressing=m1.submatrixByColumnNames(cells);

		//Load the no-dox matrix
		MatrixWithHeaders noDox=new MatrixWithHeaders(new File(args[1]));

		//Combine and write
		MatrixWithHeaders merged=merge(xistExpressing, noDox);
		merged.write(args[2]);
	}

}
