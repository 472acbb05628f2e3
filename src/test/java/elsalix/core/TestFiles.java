/*
 * Test helpers that write small input files, wrap read lines in a SAM header and capture standard
 * output.
 */
package elsalix.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Writes the small input files of a test and catches what a program prints.
 */
public class TestFiles {

	public interface Program {
		void run() throws Exception;
	}

	public static String write(File dir, String name, String... lines) throws IOException {
		File rtrn=new File(dir, name);
		// A final newline is added so the last line reads as complete.
		Files.writeString(rtrn.toPath(), String.join("\n", lines)+"\n");
		return rtrn.getPath();
	}

	/**
	 * A coordinate-sorted SAM file on chr1 with the given read lines.
	 */
	public static String sam(File dir, String... reads) throws IOException {
		String[] lines=new String[reads.length+2];
		lines[0]="@HD\tVN:1.4\tSO:coordinate";
		// The one reference is chr1 of length 10000, so reads must fall within it.
		lines[1]="@SQ\tSN:chr1\tLN:10000";
		System.arraycopy(reads, 0, lines, 2, reads.length);
		return write(dir, "reads.sam", lines);
	}

	public static String stdout(Program program) throws Exception {
		PrintStream original=System.out;
		ByteArrayOutputStream rtrn=new ByteArrayOutputStream();
		System.setOut(new PrintStream(rtrn));
		try {
			program.run();
		}
		finally {
			// Restoring in finally keeps later output on the console even when the program throws.
			System.setOut(original);
		}
		return rtrn.toString();
	}
}
