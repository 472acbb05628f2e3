/*
 * Builds a gene-by-sample matrix from tab-separated files of gene and value, naming each column by
 * the text before the first underscore in the file name. It then randomly thins every column so
 * its expected total matches the smallest column total, and writes the matrix. The constructor
 * reads the files twice: first through getRows for the sorted union of genes, then again to fill
 * values and sum each column. main does something separate: for each line of one file it appends
 * the third field of the line in a second file that has the same first field.
 */
package elsalix.core.util;

import elsalix.core.annotation.io.BEDFileIO;
import elsalix.core.datastructures.MatrixWithHeaders;
import elsalix.core.math.Statistics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Given a list of files with a single value per gene/element, make a matrix with
 * the file name prefix as columns and the gene/element as rows. Each column is downsampled to the lowest column total.
 */
public class MergeTextIntoMatrix {

	
	public MergeTextIntoMatrix(File[] files, Map<String, String> topScores, String save) throws IOException{		
		List<String> rows=getRows(files);
		List<String> columns=getColumnNames(files);
		MatrixWithHeaders mwh=new MatrixWithHeaders(rows, columns);
		mwh.setPIDToName(topScores);
		Map<String, Double> totalCounts=new TreeMap<String, Double>();
		//Now load the data for each column
		for(int i=0; i < files.length; i++){
			double sum=0;
			// Files sharing a prefix write into the same column, and put keeps the sum of the last
			// such file read.
			String col=files[i].getName().split("_")[0];
			List<String> lines=BEDFileIO.loadLines(files[i].getAbsolutePath());
			for(String line : lines){
				String[] tokens=line.split("\t");
				String gene=tokens[0];
				double score=Double.parseDouble(tokens[1]);
				mwh.set(gene, col, score);
				sum=sum+score;
			}
			
			totalCounts.put(col, sum);
			
			
		}
		
		scale(mwh, totalCounts);
		mwh.write(save);
		
	}
	
	private void scale(MatrixWithHeaders mwh, Map<String, Double> totalCounts){
		double min=getMin(totalCounts);
		for(String col : mwh.getColumnNames()){
			double total=totalCounts.get(col);
			// For example, totals of 100 and 400 give scales of 1.0 and 0.25, so the smaller
			// column keeps every unit.
			double scale=min/total;
			for(String row : mwh.getRowNames()){
				double originalVal=mwh.get(row, col);
				double newVal=sample(originalVal, scale);
				mwh.set(row, col, newVal);
			}
		}
		
	}
	
	private double sample(double originalVal, double scale){
		double rtrn=0;
		// Each whole unit of the value is kept with probability scale, so 40 at scale 0.25 becomes
		// about 10; a fractional value such as 2.5 runs three trials.
		for(int i=0; i< originalVal; i++){
			if(Math.random()< scale){
				rtrn++;
			}
		}
		return rtrn;
	}
	
	private double getMin(Map<String, Double> totalCounts){
		return Statistics.min(totalCounts.values());
	}
	
	/**
	 * Get the column names
	 */
	private List<String> getColumnNames(File[] files){
		Collection<String> rtrn=new TreeSet<String>();
		for(int i=0; i< files.length; i++){
			rtrn.add(files[i].getName().split("_")[0]);
		}
		List<String> list=new ArrayList<String>();
		list.addAll(rtrn);
		return list;
	}
	
	/**
	 * Get the rows names
	 * @throws IOException 
	 */
	private List<String> getRows(File[] files) throws IOException{
		Collection<String> rtrn=new TreeSet<String>();
		for(int i=0; i< files.length; i++){
			List<String> lines=BEDFileIO.loadLines(files[i].getAbsolutePath());
			for(String line : lines){
				String[] tokens=line.split("\t");
				String gene=tokens[0];
				double score=Double.parseDouble(tokens[1]);
				rtrn.add(gene);
			}
		}
		
		List<String> list=new ArrayList<String>();
		list.addAll(rtrn);
		return list;
	}
	
	private static Map<String, String> parseTOPScores(String fileName) throws IOException{
		List<String> lines=BEDFileIO.loadLines(fileName,1);
		Map<String, String> rtrn=new TreeMap<String, String>();
		for(String line : lines){
			String[] tokens=line.split("\t");
			// Maps the first field to the third; a later line with the same first field replaces
			// the earlier one.
			rtrn.put(tokens[0], tokens[2]);
		}
		return rtrn;
	}
	
	private static Map<String, String> parse(String fileName) throws IOException{
		List<String> lines=BEDFileIO.loadLines(fileName,1);
		Map<String, String> rtrn=new TreeMap<String, String>();
		for(String line : lines){
			String[] tokens=line.split("\t");
			rtrn.put(tokens[0], line);
		}
		return rtrn;
	}
	
	private static void merge(Map<String, String> data, Map<String, String> topScores){
		for(String gene : data.keySet()){
			String line=data.get(gene);
			String top=topScores.get(gene);
			// Genes missing from topScores print with the text null appended.
			System.out.println(line+"\t"+top);
		}
	}
	
	public static void main(String[] args) throws IOException {
		Map<String, String> data=parse(args[0]);
		Map<String, String > topScores=parseTOPScores(args[1]);
		
		merge(data, topScores);

	}

}
