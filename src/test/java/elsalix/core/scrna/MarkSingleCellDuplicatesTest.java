/*
 * Runs MarkSingleCellDuplicates on four chr1 reads and checks its printed numbers, the index file
 * it writes and which reads stay in the output BAM.
 */
package elsalix.core.scrna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elsalix.core.TestFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MarkSingleCellDuplicatesTest {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void keepsFirstReadPerBarcodeAndStart() throws Exception {
		String in=TestFiles.sam(dir.getRoot(),
				"r1::AAA\t0\tchr1\t101\t60\t10M\t*\t0\t0\tACGTACGTAC\tIIIIIIIIII",
				"r2::AAA\t16\tchr1\t101\t60\t5M\t*\t0\t0\tACGTA\tIIIII",
				"r3::CCC\t0\tchr1\t101\t60\t10M\t*\t0\t0\tACGTACGTAC\tIIIIIIIIII",
				"r4::AAA\t0\tchr1\t102\t60\t10M\t*\t0\t0\tACGTACGTAC\tIIIIIIIIII");
		File out=new File(dir.getRoot(), "out.bam");
		String printed=TestFiles.stdout(() -> MarkSingleCellDuplicates.main(new String[] {in, out.getPath()}));

		// Four reads in, three kept, and 3/4 = 0.75.
		assertEquals("4 3 0.75", printed.trim());
		assertTrue(new File(dir.getRoot(), "out.bai").exists());
		List<String> kept=new ArrayList<String>();
		SAMFileReader reader=new SAMFileReader(out);
		for(SAMRecord record : reader) {kept.add(record.getReadName());}
		reader.close();
		// r2 shares barcode AAA and start 101 with r1 and is dropped despite its reverse flag and
		// shorter length; r3 differs by barcode and r4 by start.
		assertEquals(Arrays.asList("r1::AAA", "r3::CCC", "r4::AAA"), kept);
	}
}
