/*
 * Runs FilterMatrix and Notebook on small files in the MatrixWithHeaders text format and reads
 * their output back.
 */
package elsalix.core.scrna;

import static org.junit.Assert.assertEquals;

import elsalix.core.TestFiles;
import elsalix.core.datastructures.MatrixWithHeaders;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatrixProgramsTest {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void filterMatrixKeepsCellsAboveMin() throws Exception {
		String in=TestFiles.write(dir.getRoot(), "in.matrix",
				"Name\tDescription\tc1\tc2\tc3",
				"Total per cell\tTotal per cell\t5.0\t2.0\t9.0",
				"g1\tchr1:0-10(+)\t1.0\t2.0\t3.0");
		String save=new File(dir.getRoot(), "out.matrix").getPath();
		// With a minimum of 2, c2, whose cell total is exactly 2, is dropped while c1 (5) and c3
		// (9) stay.
		FilterMatrix.main(new String[] {in, "2", save});

		MatrixWithHeaders out=new MatrixWithHeaders(new File(save));
		assertEquals(Arrays.asList("c1", "c3"), out.getColumnNames());
		assertEquals(3.0, out.get("g1", "c3"), 0);
		assertEquals("chr1:0-10(+)", out.getPIDToName().get("g1"));
	}

	@Test
	public void notebookJoinsXistCellsWithNoDoxCells() throws Exception {
		String xist=TestFiles.write(dir.getRoot(), "xist.matrix",
				"Name\tDescription\tc1\tc2",
				"g1\tpos1\t2.0\t3.0",
				"Xist\tXist\t1.0\t0.0");
		String noDox=TestFiles.write(dir.getRoot(), "nodox.matrix",
				"Name\tDescription\tn1",
				"b0\tb0\t4.0",
				"g1\tpos2\t5.0");
		String save=new File(dir.getRoot(), "merged.matrix").getPath();
		Notebook.main(new String[] {xist, noDox, save});

		MatrixWithHeaders out=new MatrixWithHeaders(new File(save));
		// Rows come out in string order, where Xist precedes b0 because capitals sort first; c2,
		// whose Xist value is 0, is not kept.
		assertEquals(Arrays.asList("Xist", "b0", "g1"), out.getRowNames());
		assertEquals(Arrays.asList("c1", "n1"), out.getColumnNames());
		assertEquals(2.0, out.get("g1", "c1"), 0);
		// b0 exists only in the no-dox file, so its c1 cell is expected as 0; g1 takes the no-dox
		// description pos2.
		assertEquals(0.0, out.get("b0", "c1"), 0);
		assertEquals(5.0, out.get("g1", "n1"), 0);
		assertEquals("pos2", out.getPIDToName().get("g1"));
	}
}
