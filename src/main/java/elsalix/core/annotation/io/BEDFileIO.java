/*
 * Reads text files into lines and turns BED lines into Gene objects kept in one interval tree per
 * chromosome. loadTree gets every line through loadLines, skips header and comment lines, hands
 * the tab-split rest to parse, and files each gene by its start and end.
 */
package elsalix.core.annotation.io;

import elsalix.core.annotation.Annotation;
import elsalix.core.annotation.Gene;
import elsalix.core.datastructures.IntervalTree;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BEDFileIO {

	/**
	 * Every line of a text file.
	 */
	public static List<String> loadLines(String file) throws IOException {
		return loadLines(file, 0);
	}

	/**
	 * The lines of a text file after the first n, which are a header.
	 */
	public static List<String> loadLines(String file, int n) throws IOException {
		List<String> rtrn=new ArrayList<String>();
		BufferedReader reader=new BufferedReader(new FileReader(file));
		int counter=0;
		String nextLine;
		while((nextLine=reader.readLine())!=null) {
			// With n of 2 the first two lines are dropped and the third becomes index 0.
			if(counter>=n) {rtrn.add(nextLine);}
			counter++;
		}
		reader.close();
		return rtrn;
	}

	/**
	 * Chromosome to the genes of a BED6 or BED12 file, each kept by its start and end. Empty,
	 * "track", "browser" and "#" lines are skipped.
	 */
	public static Map<String, IntervalTree<Gene>> loadTree(String bedFile) throws IOException {
		Map<String, IntervalTree<Gene>> rtrn=new TreeMap<String, IntervalTree<Gene>>();
		for(String line : loadLines(bedFile)) {
			if(line.isEmpty() || line.startsWith("track") || line.startsWith("browser") || line.startsWith("#")) {continue;}
			Gene gene=parse(line.split("\t"));
			// A chromosome's tree is created the first time a gene on it is seen; genes with the
			// same span stay as separate entries.
			if(!rtrn.containsKey(gene.getChromosome())) {rtrn.put(gene.getChromosome(), new IntervalTree<Gene>());}
			rtrn.get(gene.getChromosome()).put(gene.getStart(), gene.getEnd(), gene);
		}
		return rtrn;
	}

	/**
	 * A BED6 line is one exon; a BED12 line has an exon per block.
	 */
	private static Gene parse(String[] tokens) {
		String chr=tokens[0];
		int start=Integer.parseInt(tokens[1]);
		int end=Integer.parseInt(tokens[2]);
		Annotation.Strand strand=Annotation.Strand.UNKNOWN;
		if(tokens[5].equals("+")) {strand=Annotation.Strand.POSITIVE;}
		if(tokens[5].equals("-")) {strand=Annotation.Strand.NEGATIVE;}

		List<int[]> exons=new ArrayList<int[]>();
		// tokens[5] is read before this check, so every line needs at least six fields; fewer than
		// twelve gives one exon spanning start to end.
		if(tokens.length<12) {
			exons.add(new int[] {start, end});
		}
		else {
			String[] sizes=tokens[10].split(",");
			String[] starts=tokens[11].split(",");
			// Field 9 gives the exon count, so trailing commas in the lists do not matter. Starts
			// are relative to the gene start: start 100, sizes 100,100 and starts 0,200 give
			// [100,200) and [300,400).
			for(int i=0; i<Integer.parseInt(tokens[9]); i++) {
				int exonStart=start+Integer.parseInt(starts[i]);
				exons.add(new int[] {exonStart, exonStart+Integer.parseInt(sizes[i])});
			}
		}
		return new Gene(chr, start, end, tokens[3], strand, exons);
	}
}
