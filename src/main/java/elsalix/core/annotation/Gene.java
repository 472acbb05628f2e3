/*
 * Carries a BED gene's span, name and strand next to the exon blocks handed to Annotation, and
 * turns the span into a position string.
 */
package elsalix.core.annotation;

import java.util.List;

/**
 * One gene of a BED file, with its exons.
 */
public class Gene extends Annotation {

	private int start;
	private int end;
	private String name;
	private Strand strand;

	public Gene(String chromosome, int start, int end, String name, Strand strand, List<int[]> exons) {
		super(chromosome, exons);
		this.start=start;
		this.end=end;
		this.name=name;
		this.strand=strand;
	}

	public String getName() {
		return name;
	}

	public Strand getOrientation() {
		return strand;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * The position as chrom:start-end with the given strand marked, e.g. chr1:1000-2000(+).
	 */
	public String toUCSC(Strand orientation) {
		// Only the argument picks the mark, never the gene's own strand; UNKNOWN, or anything
		// other than the two named strands, prints a dot.
		String mark=".";
		if(orientation==Strand.POSITIVE) {mark="+";}
		if(orientation==Strand.NEGATIVE) {mark="-";}
		return chromosome+":"+start+"-"+end+"("+mark+")";
	}
}
