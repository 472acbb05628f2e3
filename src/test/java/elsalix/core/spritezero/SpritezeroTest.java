/*
 * Checks MakeMismatches output for a one-barcode file, and BarcodeString's tag removal, text form
 * and ordering.
 */
package elsalix.core.spritezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elsalix.core.TestFiles;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpritezeroTest {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void makeMismatchesLabelsTheClosestBarcode() throws Exception {
		String barcodes=TestFiles.write(dir.getRoot(), "barcodes.txt", "0\tBC1\tAC");
		String printed=TestFiles.stdout(() -> MakeMismatches.main(new String[] {barcodes}));

		String[] lines=printed.split("\n");
		// A two-base barcode gives one line per sequence over A, C, G, T in order, 16 in all, so
		// lines[4] is CA.
		assertEquals(16, lines.length);
		assertEquals("AA\tBC1_M1", lines[0]);
		assertEquals("AC\tBC1", lines[1]);
		assertEquals("CA\tBC1_M2", lines[4]);
	}

	@Test
	public void barcodeStringRemovesOneTagAndOrdersBySizeThenTags() {
		BarcodeString abc=new BarcodeString(Arrays.asList("A", "B", "C"));
		List<BarcodeString> removed=abc.removeOneTag();
		// Each result drops one tag in turn, first to last, shown joined by dots.
		assertEquals("B.C A.C A.B", removed.get(0)+" "+removed.get(1)+" "+removed.get(2));

		TreeSet<BarcodeString> sorted=new TreeSet<BarcodeString>(removed);
		sorted.add(abc);
		sorted.add(new BarcodeString(Arrays.asList("A", "B")));
		// The second A.B is absorbed, so equal tags compare as 0; fewer tags sort first, so Z
		// precedes A.B.C.
		assertEquals("[A.B, A.C, B.C, A.B.C]", sorted.toString());
		assertTrue(new BarcodeString(Arrays.asList("Z")).compareTo(abc) < 0);
	}
}
