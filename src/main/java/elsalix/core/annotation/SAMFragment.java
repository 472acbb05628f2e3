/*
 * Turns one aligned read into a feature whose blocks are its alignment blocks.
 */
package elsalix.core.annotation;

import java.util.ArrayList;
import java.util.List;

import net.sf.samtools.AlignmentBlock;
import net.sf.samtools.SAMRecord;

/**
 * A read as its aligned blocks, so a spliced read has a block per piece.
 */
public class SAMFragment extends Annotation {

	public SAMFragment(SAMRecord record) {
		super(record.getReferenceName(), new ArrayList<int[]>());
		for(AlignmentBlock block : record.getAlignmentBlocks()) {
			// SAM block starts are 1-based, so a 10-base block at 101 becomes [100,110).
			int start=block.getReferenceStart()-1;
			blocks.add(new int[] {start, start+block.getLength()});
		}
	}
}
