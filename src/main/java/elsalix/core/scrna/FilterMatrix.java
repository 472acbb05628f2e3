/*
 * Keeps only the columns whose "Total per cell" value is strictly above args[1] and writes them,
 * with the source's row location map, to args[2]; with 500, a column at exactly 500 is dropped.
 */
package elsalix.core.scrna;

import elsalix.core.datastructures.MatrixWithHeaders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterMatrix {
	static String total="Total per cell";

	public static void main(String[] args) throws IOException {
		MatrixWithHeaders mwh=new MatrixWithHeaders(new File(args[0]));
		int min=Integer.parseInt(args[1]);
		String save=args[2];
		
		List<String> columns=new ArrayList<String>();
		for(String col : mwh.getColumnNames()) {
			double val=mwh.get(total, col);
			if(val>min) {columns.add(col);}
		}
		
		MatrixWithHeaders filtered=mwh.submatrixByColumnNames(columns);
		filtered.setPIDToName(mwh.getPIDToName());
		filtered.write(save);
		
	}
}
