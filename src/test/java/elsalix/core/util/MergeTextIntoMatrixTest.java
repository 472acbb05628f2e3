/*
 * Tests MergeTextIntoMatrix as a program that appends a top-score field to text rows and as a
 * constructor that merges count files into a downsampled matrix.
 */
package elsalix.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elsalix.core.TestFiles;
import elsalix.core.datastructures.MatrixWithHeaders;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergeTextIntoMatrixTest {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void mainAppendsTopScoreToEachDataRow() throws Exception {
		String data=TestFiles.write(dir.getRoot(), "data.txt", "gene\tx\ty", "g2\t1\t2", "g1\t3\t4");
		String top=TestFiles.write(dir.getRoot(), "top.txt", "gene\tz\ttop", "g1\ta\tTOP1", "g2\tb\tTOP2");
		String printed=TestFiles.stdout(() -> MergeTextIntoMatrix.main(new String[] {data, top}));

		// Rows come out in gene order, not file order; both header lines are dropped and the third
		// field of top.txt is appended.
		assertEquals("g1\t3\t4\tTOP1\ng2\t1\t2\tTOP2\n", printed);
	}

	@Test
	public void constructorDownsamplesEachColumnToTheSmallestTotal() throws Exception {
		File a=new File(TestFiles.write(dir.getRoot(), "A_rep1.txt", "g1\t60", "g2\t40"));
		File b=new File(TestFiles.write(dir.getRoot(), "B_rep1.txt", "g1\t10000"));
		Map<String, String> topScores=new TreeMap<String, String>();
		topScores.put("g1", "TOP1");
		String save=new File(dir.getRoot(), "out.matrix").getPath();
		// Column names are the file names up to the underscore; A totals 100 and B totals 10,000.
		new MergeTextIntoMatrix(new File[] {a, b}, topScores, save);

		MatrixWithHeaders out=new MatrixWithHeaders(new File(save));
		assertEquals(Arrays.asList("g1", "g2"), out.getRowNames());
		assertEquals(Arrays.asList("A", "B"), out.getColumnNames());
		// A already has the smallest total, so its 60 is expected unchanged; g2 is absent from B
		// and reads as 0.
		assertEquals(60.0, out.get("g1", "A"), 0);
		assertEquals(0.0, out.get("g2", "B"), 0);
		// Column B keeps each of its 10,000 reads with probability 100/10,000.
		double sampled=out.get("g1", "B");
		assertTrue(sampled > 50 && sampled < 150);
		assertEquals("TOP1", out.getPIDToName().get("g1"));
	}
}
