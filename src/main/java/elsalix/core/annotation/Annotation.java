/*
 * Keeps a feature's chromosome and its [start, end) blocks, which subclass constructors fill, and
 * checks whether every block of another feature fits wholly inside one block of this one.
 */
package elsalix.core.annotation;

import java.util.List;

/**
 * A feature on one chromosome made of blocks in BED coordinates (0-based, end exclusive): the
 * exons of a gene, or the aligned pieces of a read.
 */
public abstract class Annotation {

	public enum Strand {POSITIVE, NEGATIVE, UNKNOWN}

	String chromosome;
	List<int[]> blocks;

	Annotation(String chromosome, List<int[]> blocks) {
		this.chromosome=chromosome;
		this.blocks=blocks;
	}

	public String getChromosome() {
		return chromosome;
	}

	/**
	 * True when every block of other lies inside one block of this, on the same chromosome.
	 */
	public boolean fullyContained(Annotation other) {
		if(!chromosome.equals(other.chromosome)) {return false;}
		for(int[] block : other.blocks) {
			boolean inside=false;
			for(int[] exon : blocks) {
				// Example: block [150,160) fits exon [100,200), but [195,205) fits no exon, so a
				// read crossing an exon edge fails.
				if(exon[0]<=block[0] && block[1]<=exon[1]) {inside=true;}
			}
			if(!inside) {return false;}
		}
		return true;
	}
}
