/*
 * Reads a tab-separated file of named sequences and prints every sequence within two base
 * substitutions of each entry, mapped to that entry's name. One-substitution variants get the
 * suffix _M1 and two-substitution variants get _M2. Variants are built by putting A, C, G and T at
 * each position in turn. All results go into one TreeMap, so output is sorted by sequence and a
 * later write to the same key replaces an earlier one.
 */
package elsalix.core.spritezero;

import elsalix.core.annotation.io.BEDFileIO;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class MakeMismatches {

	private static Collection<String> mismatch(String seq){
		Collection<String> rtrn=new TreeSet<String>();
		for(int i=0; i< seq.length(); i++){
			Collection<String> newStrings=getStrings(seq, i);
			for(String b : newStrings){
				// Each position also yields the unchanged sequence, which is dropped here; for
				// example, AC gives CC, GC, TC, AA, AG and AT.
				if(!b.equalsIgnoreCase(seq)){
					rtrn.add(b);
				}
			}
		}
		return rtrn;
	}
	
	private static void put(Map<String, String> rtrn, Collection<String> m2, String name){
		for(String s : m2){
			rtrn.put(s, name);
		}
	}
	
	private static Collection<String> mismatch(Collection<String> m1){
		Collection<String> rtrn=new TreeSet<String>();
		for(String s : m1){
			rtrn.addAll(mismatch(s));
		}
		return rtrn;
	}
	
	/**
	 * Make a mismatch for a seq at index i
	 */
	private static Collection<String> getStrings(String seq, int i){
		Collection<String> rtrn=new TreeSet<String>();
		
		String first=seq.substring(0, i);
		String second=seq.substring(i+1, seq.length());
		
		rtrn.add(first+"A"+second);
		rtrn.add(first+"C"+second);
		rtrn.add(first+"G"+second);
		rtrn.add(first+"T"+second);
		
		return rtrn;
	}
	
	private static Map<String, String> parse(String fileName) throws IOException{
		Map<String, String> rtrn=new TreeMap<String, String>();
		
		List<String> lines=BEDFileIO.loadLines(fileName);
		
		for(String line : lines){
			String[] tokens=line.split("\t");
			String seq=tokens[2];
			String name=tokens[1];
			
			Collection<String> m1=mismatch(seq);
			Collection<String> m2=mismatch(m1);
			
			// M2 entries go in first so that M1 and then the exact sequence overwrite them; m2
			// also holds the original and its one-substitution variants, and these end up with the
			// closer label.
			put(rtrn, m2, name + "_M2");
			put(rtrn, m1, name + "_M1");
			rtrn.put(seq, name);
			
		}
		
		return rtrn;
	}
	
	public static void main(String[] args) throws IOException {
		Map<String, String> barcodes=parse(args[0]);
		
		
		for(String seq : barcodes.keySet()){
			String name=barcodes.get(seq);
			
			System.out.println(seq+"\t"+name);
		}

	}

}
