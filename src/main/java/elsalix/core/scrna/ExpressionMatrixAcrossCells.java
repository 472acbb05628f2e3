/*
 * Builds a gene-by-cell read count matrix from a BAM whose read names carry a cell barcode after
 * "::", plus a copy scaled to each cell's total. The constructor runs two passes over the BAM. The
 * first pass collects barcodes and takes gene names from the interval trees to lay out the rows (a
 * total row, then genes) and the columns (a per-gene total column, then cells). The second pass
 * assigns each read to genes by interval overlap, containment and strand. It then drops genes
 * below minCount, writes the counts and writes the scaled matrix.
 */
package elsalix.core.scrna;

import elsalix.core.annotation.Annotation;
import elsalix.core.annotation.Gene;
import elsalix.core.annotation.SAMFragment;
import elsalix.core.annotation.io.BEDFileIO;
import elsalix.core.datastructures.IntervalTree;
import elsalix.core.datastructures.MatrixWithHeaders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMRecordIterator;

/**
 * Makes an expression matrix of gene expression levels across cell IDs
 *
 */
public class ExpressionMatrixAcrossCells {

	/**
	 * Reads whose barcode contains this marker are skipped in both passes, so they add no column
	 * and no count.
	 */
	static String notFound = "[NOT_FOUND]";

	/**
	 * Row label for each cell's count of barcoded reads; it is always the first row.
	 */
	static String total="Total per cell";
	/**
	 * Column label for each gene's count summed over all cells; the normalized matrix leaves it
	 * out.
	 */
	static String totalGene="Total per gene";
	/**
	 * Genes whose summed count is below this are dropped; at 1, only genes with no assigned reads
	 * go.
	 */
	double minCount=1;

	 

	/**
	 * The order of steps is required: filtering reads the totalGene column that scoring fills, and
	 * normalizing reads the total row that filtering keeps.
	 */
	public ExpressionMatrixAcrossCells(File bam, Map<String, IntervalTree<Gene>> tree, String save) throws IOException {

		MatrixWithHeaders mwh=generateScoreMatrix(bam, tree);
		mwh=filter(mwh, minCount);

		mwh.write(save+".count.matrix");

		//Normalize to total
		MatrixWithHeaders norm=normalizeToTotal(mwh);
		norm.write(save+".norm.matrix");
	}

	/**
	 * Each value becomes count / cell total * 10000, e.g. 5 reads in a cell with 2000 barcoded
	 * reads gives 25, while the total row is copied unscaled. Every cell column got at least one
	 * read during scoring, so the divisor is at least 1.
	 */
	private MatrixWithHeaders normalizeToTotal(MatrixWithHeaders mwh) {
		List<String> rows=mwh.getRowNames();
		List<String> columns=mwh.getColumnNames();
		columns.remove(totalGene);
		MatrixWithHeaders rtrn=new MatrixWithHeaders(rows, columns);
		rtrn.setPIDToName(mwh.getPIDToName());

		for(String gene : mwh.getRowNames()) {
			for(String cell : mwh.getColumnNames()) {
				
				// This skips the totalGene column, which the result lacks.
				if(rtrn.containsColumn(cell))  {
					
					double val=mwh.get(gene, cell);
					double totalCount=mwh.get(total, cell);
					
					double norm=(val / totalCount) * 10000.0;
					if(gene.equals(total)) {
						rtrn.set(total, cell, totalCount);
					}
					else {
						rtrn.set(gene, cell, norm);
					}
				}
			}
		}

		return rtrn;
	}

	private MatrixWithHeaders filter(MatrixWithHeaders mwh, double minCount) {
		//Get genes with at least minCount reads over all cells
		Collection<String> genes=new TreeSet<String>();
		for(String gene : mwh.getRowNames()) {
			double val=mwh.get(gene, totalGene);
			if(val >= minCount) {genes.add(gene);}
		}

		List<String> filterGenes=new ArrayList<String>();
		// The total row is never counted in the totalGene column, so it is added back explicitly,
		// ahead of the sorted gene names.
		filterGenes.add(total);
		filterGenes.addAll(genes);
		mwh=mwh.submatrixByRowNames(filterGenes);

		return mwh;
	}

	private MatrixWithHeaders generateScoreMatrix(File bam,	Map<String, IntervalTree<Gene>> tree) {
		MatrixWithHeaders mwh=initializeMatrix(bam, tree);
		scoreMatrix(bam, mwh, tree);
		return mwh;
	}

	/**
	 * This must read the same file as initializeMatrix so that every barcode counted here already
	 * has a column.
	 */
	private void scoreMatrix(File bam, MatrixWithHeaders mwh, Map<String, IntervalTree<Gene>> tree) {
		SAMFileReader reader=new SAMFileReader(bam);
		SAMRecordIterator reads=reader.iterator();
		int counter=0;
		
		while(reads.hasNext()) {
			SAMRecord record=reads.next();
			// The barcode is the text between the first and second "::", e.g. "r1::ACGT" gives
			// "ACGT"; a name without "::" throws ArrayIndexOutOfBoundsException.
			String barcode=record.getReadName().split("::")[1];

			if(!barcode.contains(notFound)) {
				Collection<String> genes=getGene(record, tree);
				for(String gene : genes) {
					mwh.incrementCount(gene, barcode);
					mwh.incrementCount(gene, totalGene);
				}
				// Each barcoded read adds one to its cell total even when it matches no gene or
				// several genes, so the total can differ from the sum of the cell's gene counts.
				mwh.incrementCount(total, barcode);
			}
			
			counter++;
			// Progress goes to stderr every million reads.
			if(counter%1000000==0) {System.err.println(counter);}
		}
		reader.close();
		reads.close();

	}

	/**
	 * Gene rows come from the trees, not the reads, so genes without reads still get rows until
	 * filter. The TreeSets sort and deduplicate names. For a repeated gene name, chromosomeInfo
	 * keeps the last gene's location string.
	 */
	private MatrixWithHeaders initializeMatrix(File bam,	Map<String, IntervalTree<Gene>> tree) {
		Collection<String> cellIDs=new TreeSet<String>();
		Collection<String> geneIDs=new TreeSet<String>();
		Map<String, String> chromosomeInfo=new TreeMap<String, String>();
		SAMFileReader reader=new SAMFileReader(bam);
		SAMRecordIterator reads=reader.iterator();
		int counter=0;
		while(reads.hasNext()) {
			SAMRecord record=reads.next();
			String barcode=record.getReadName().split("::")[1];
			
			if(!barcode.contains(notFound)) {
				cellIDs.add(barcode);
			}
			counter++;
			if(counter%1000000==0) {System.err.println(counter);}
		}
		reader.close();
		reads.close();
		
		for(String chr : tree.keySet()) {
			Iterator<Gene> genes=tree.get(chr).valueIterator();
			while(genes.hasNext()) {
				Gene g=genes.next();
				geneIDs.add(g.getName());
				chromosomeInfo.put(g.getName(),g.toUCSC(g.getOrientation()));
			}
		}

		List<String> rows=new ArrayList<String>();
		rows.add(total);
		rows.addAll(geneIDs);

		List<String> columns=new ArrayList<String>();
		columns.add(totalGene);
		columns.addAll(cellIDs);

		MatrixWithHeaders mwh=new MatrixWithHeaders(rows, columns);
		mwh.setPIDToName(chromosomeInfo);
		return mwh;
	}

	private  String getGene(SAMRecord record) {
		String xs=(String)record.getAttribute("XS");
		if(xs.equals("Assigned")) { 
			return (String) record.getAttribute("XT");
		}
		return "NO_GENE";
	}
	
    /**
     * Candidates are the tree genes overlapping the read's aligned span on its reference. A gene
     * counts only if fullyContained accepts the read's fragment and its orientation equals the
     * read strand. A read on a reference absent from the map yields an empty set.
     */
    private Collection<String> getGene(SAMRecord read, Map<String, IntervalTree<Gene>> genes) {
            Collection<String> rtrn=new TreeSet<String>();

            if(genes.containsKey(read.getReferenceName())) {
                    IntervalTree<Gene> tree=genes.get(read.getReferenceName());

                    Iterator<Gene> iter=tree.overlappingValueIterator(read.getAlignmentStart(), read.getAlignmentEnd());
                    while(iter.hasNext()) {
                            Gene g=iter.next();
                            boolean overlaps=overlapsExons(g, read);
                            boolean overlapsStrand=overlapsStrand(g, read);	

                            if(overlaps && overlapsStrand)  {
                                    rtrn.add(g.getName()); 
                            }
                    }
            }

            return rtrn;
    }


    private boolean overlapsExons(Gene g, SAMRecord read) {
            SAMFragment fragment=new SAMFragment(read);
            return g.fullyContained(fragment);
    }


    private boolean overlapsStrand(Gene g, SAMRecord read) {
            Annotation.Strand readStrand=getStrand(read);
            if(g.getOrientation().equals(readStrand)) {return true;}
            return false;
    }


	/**
	 * Single-end reads keep their aligned strand. In a pair, the second read keeps its strand and
	 * the first read is flipped, e.g. a first-of-pair read on the reverse strand gives POSITIVE.
	 * UNKNOWN is always overwritten.
	 */
	private static Annotation.Strand getStrand(SAMRecord read) {
		Annotation.Strand strand=Annotation.Strand.UNKNOWN;

		if(!read.getReadPairedFlag()) {
			//Single end
			if(read.getReadNegativeStrandFlag()) {
				strand= Annotation.Strand.NEGATIVE;
			}
			else {
				strand= Annotation.Strand.POSITIVE;
			}
			return strand;
		}

		//Else we are assuming paired reads are from a dUTP library (strand is taken from second read)
		if(!read.getFirstOfPairFlag()) {
			if(read.getReadNegativeStrandFlag()) {strand= Annotation.Strand.NEGATIVE;}
			else {strand= Annotation.Strand.POSITIVE;}
		}
		else { //If the first in the pair is read, invert the strand
			if(read.getReadNegativeStrandFlag()) {strand= Annotation.Strand.POSITIVE;}
			else {strand= Annotation.Strand.NEGATIVE;}
		}

		return strand;
	}

	public static void main(String[] args) throws IOException {
		// Three arguments are needed; with fewer, only the usage text is printed.
		if(args.length>2) {
			File bam=new File(args[0]);
			Map<String, IntervalTree<Gene>> tree=BEDFileIO.loadTree(args[1]);
			String save=args[2];
			new ExpressionMatrixAcrossCells(bam, tree, save);
		}
		else {
			System.err.println(usage);
		}
	}
	
	static String usage=" args[0]=bam file \n args[1]=genes (bed file) \n args[2]=save";


}
