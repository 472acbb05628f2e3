/*
 * Runs ExpressionMatrixAcrossCells on SAM and BED files written to a temporary folder, then reads
 * back its count matrix and, once, its normalized matrix. The text after a read name's double
 * colon becomes a column name.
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

public class ExpressionMatrixAcrossCellsTest {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	private static String read(String name, int flag, int start, String cigar) {
		return name+"\t"+flag+"\tchr1\t"+start+"\t60\t"+cigar+"\t*\t0\t0\tACGTACGTAC\tIIIIIIIIII";
	}

	private MatrixWithHeaders run(String bam, String... genes) throws Exception {
		String bed=TestFiles.write(dir.getRoot(), "genes.bed", genes);
		String save=new File(dir.getRoot(), "out").getPath();
		ExpressionMatrixAcrossCells.main(new String[] {bam, bed, save});
		// Outputs are named by the save prefix with .count.matrix or .norm.matrix appended.
		return new MatrixWithHeaders(new File(save+".count.matrix"));
	}

	@Test
	public void writesCountAndNormalizedMatrices() throws Exception {
		String bam=TestFiles.sam(dir.getRoot(),
				read("r1::AAA", 0, 101, "10M"),
				read("r2::CCC", 0, 105, "10M"),
				read("r3::[NOT_FOUND]", 0, 110, "10M"),
				read("r4::AAA", 0, 151, "10M"),
				read("r5::CCC", 0, 2001, "10M"));
		// geneA's exons are [100,200) and [300,400). r1 [100,110) and r4 [150,160) give AAA 2, and
		// r2 [104,114) gives CCC 1. r5 [2000,2010) hits no gene yet still counts toward CCC's cell
		// total of 2. The [NOT_FOUND] read gets no column.
		MatrixWithHeaders counts=run(bam,
				"chr1\t100\t400\tgeneA\t0\t+\t100\t400\t0\t2\t100,100,\t0,200,",
				"chr1\t5000\t6000\tgeneZ\t0\t+");

		// geneZ gets no reads and is not a row.
		assertEquals(Arrays.asList("Total per cell", "geneA"), counts.getRowNames());
		assertEquals(Arrays.asList("Total per gene", "AAA", "CCC"), counts.getColumnNames());
		assertEquals(2.0, counts.get("geneA", "AAA"), 0);
		assertEquals(1.0, counts.get("geneA", "CCC"), 0);
		assertEquals(3.0, counts.get("geneA", "Total per gene"), 0);
		assertEquals(2.0, counts.get("Total per cell", "CCC"), 0);
		assertEquals("chr1:100-400(+)", counts.getPIDToName().get("geneA"));

		MatrixWithHeaders norm=new MatrixWithHeaders(new File(dir.getRoot(), "out.norm.matrix"));
		assertEquals(Arrays.asList("AAA", "CCC"), norm.getColumnNames());
		// A count of 1 in a cell whose total is 2 is expected as 5000, while the total row keeps
		// the raw 2.
		assertEquals(5000.0, norm.get("geneA", "CCC"), 0);
		assertEquals(2.0, norm.get("Total per cell", "CCC"), 0);
	}

	/**
	 * A read counts for a gene only inside its exons and on its strand; the first mate of a pair
	 * is inverted; a long gene that starts far before the read is still found.
	 */
	@Test
	public void countsReadsInsideExonsOnTheGenesStrand() throws Exception {
		String bam=TestFiles.sam(dir.getRoot(),
				read("p::AAA", 73, 131, "10M"),
				read("p::AAA", 137, 141, "10M"),
				read("neg::AAA", 16, 151, "10M"),
				read("intron::AAA", 0, 195, "10M"),
				read("spliced::AAA", 0, 196, "5M100N5M"),
				read("far::AAA", 0, 8051, "10M"));
		// Trace: first mate [130,140) lands on minus-strand geneB and second mate [140,150) on
		// plus-strand geneA. Spliced blocks [195,200) and [300,305) fit geneA while intron
		// [194,204) crosses 200. far [8050,8060) falls in geneLong and geneShort.
		MatrixWithHeaders counts=run(bam,
				"chr1\t100\t400\tgeneA\t0\t+\t100\t400\t0\t2\t100,100,\t0,200,",
				"chr1\t100\t400\tgeneB\t0\t-",
				"chr1\t1000\t9000\tgeneLong\t0\t+",
				"chr1\t8000\t8100\tgeneShort\t0\t+");

		assertEquals(2.0, counts.get("geneA", "AAA"), 0);
		assertEquals(2.0, counts.get("geneB", "AAA"), 0);
		assertEquals(1.0, counts.get("geneLong", "AAA"), 0);
		assertEquals(1.0, counts.get("geneShort", "AAA"), 0);
		// All six records count toward the cell total, including the intron read that matched no
		// gene.
		assertEquals(6.0, counts.get("Total per cell", "AAA"), 0);
	}
}
