/*
 * Copies a BAM to a new indexed BAM, keeping only the first read for each combination of barcode,
 * reference and alignment start, then prints the counts. It reads in file order in a single pass.
 * The keys seen so far are held in an in-memory set that grows with each kept read.
 */
package elsalix.core.scrna;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.TreeSet;

import net.sf.samtools.SAMFileHeader;
import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMFileWriter;
import net.sf.samtools.SAMFileWriterFactory;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMRecordIterator;

public class MarkSingleCellDuplicates {

	
	public MarkSingleCellDuplicates(File bam, String save) {
		SAMFileReader reader=new SAMFileReader(bam);
		SAMRecordIterator reads=reader.iterator();
		
		SAMFileWriter writer=makeWriter(save, reader.getFileHeader());
		
		Collection<String> readsSeen=new TreeSet<String>();
		
		int counter=0;
		int unique=0;
		while(reads.hasNext()) {
			SAMRecord record=reads.next();
			if(!seen(record, readsSeen)) {
				writer.addAlignment(record);
				unique++;
			}
			counter++;
            if(counter%1000000==0) {System.err.println(counter);}
		}
		reader.close();
		reads.close();
		writer.close();
		
		// This prints total reads, kept reads and the kept fraction; an empty input gives 0/0,
		// which is NaN.
		double pct=(double)unique/counter;
		System.out.println(counter+" "+unique+" "+pct);
	}
	
	private SAMFileWriter makeWriter(String save, SAMFileHeader header) {
		// The output reuses the input header and is written with presorted set to false.
		SAMFileWriter rtrn = new SAMFileWriterFactory().setCreateIndex(true).makeBAMWriter(header, false, new File(save));
		return rtrn;
	}

	/**
	 * The key looks like "ACGT:chr1:1000"; any later read with the same key returns true, whatever
	 * its strand or end. The barcode is the text between the first and second "::".
	 */
	private boolean seen(SAMRecord record, Collection<String> readsSeen) {
		String barcode=record.getReadName().split("::")[1];
		String chr=record.getReferenceName();
		int start=record.getAlignmentStart();
		
		String line=barcode+":"+chr+":"+start;
		if(readsSeen.contains(line)) {return true;}
		readsSeen.add(line);
		return false;
	}

	public static void main(String[] args) throws IOException {
		// Two arguments are needed; otherwise only the usage text is printed.
		if(args.length>1) {
			File bam=new File(args[0]);
			String save=args[1];
			
			new MarkSingleCellDuplicates(bam, save);
		}
		else {
			System.err.println(usage);
		}
	}
	
	static String usage=" args[0]=input bam \n args[1]=output bam";
	
	
}
