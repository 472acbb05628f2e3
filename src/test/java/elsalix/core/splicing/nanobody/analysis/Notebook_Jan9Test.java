/*
 * Runs Notebook_Jan9 on a small CSV and checks the exact text printed.
 */
package elsalix.core.splicing.nanobody.analysis;

import static org.junit.Assert.assertEquals;

import elsalix.core.TestFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Notebook_Jan9Test {

	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void printsTotalAndPerTypeSums() throws Exception {
		String csv=TestFiles.write(dir.getRoot(), "counts.csv",
				"id,type,x,a,b,c,d,e",
				"1,ANTIG,x,1,2,3,4,5",
				"2,ANTIM,x,10,20,30,40,50",
				"3,OTHER,x,100,100,100,100,100");
		String printed=TestFiles.stdout(() -> Notebook_Jan9.main(new String[] {csv}));

		// The total line sums over all rows, OTHER included (1+10+100 = 111), the x column is
		// skipped, and only ANTIG and ANTIM get their own lines.
		assertEquals("total\t111.0\t122.0\t133.0\t144.0\t155.0\n"
				+"ANTIG\t1.0\t2.0\t3.0\t4.0\t5.0\n"
				+"ANTIM\t10.0\t20.0\t30.0\t40.0\t50.0\n", printed);
	}
}
