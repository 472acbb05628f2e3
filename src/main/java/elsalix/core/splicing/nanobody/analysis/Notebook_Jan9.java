/*
 * Sums five numeric columns of a comma-separated file and prints each result as a labelled,
 * tab-separated line. It sums once over every data row, then only over rows whose second field is
 * ANTIG, then only over rows where it is ANTIM. countTotal and count each open the file
 * themselves, so main reads it three times. Both skip the first line and take fields 3 through 7
 * of every later row.
 */
package elsalix.core.splicing.nanobody.analysis;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Notebook_Jan9 {

	public static void main(String[] args) throws NumberFormatException, IOException {
		countTotal(args[0]);
		count(args[0], "ANTIG");
		count(args[0], "ANTIM");
	}
	
	/**
	 * Writes the label, then each of the values after a tab, so a total of 1.0, 2.0, 0.0, 0.0, 0.0
	 * prints as total, 1.0, 2.0, 0.0, 0.0, 0.0 separated by tabs.
	 */
	private static void print(double[] total, String label){
		String line=label;
		for(int i=0; i < total.length; i++){line+="\t"+total[i];}
		System.out.println(line);
	}
		
	
	private static double[] countTotal(String file) throws NumberFormatException, IOException{
		double[] total=new double[5];
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		
		try{
			int counter=0;
			String nextLine;
			while((nextLine=reader.readLine())!=null){
				if(counter >0){
					String[] tokens=nextLine.split(",");
					// total[i] takes field i+3, so each row needs at least eight comma-separated
					// fields or the lookup fails.
					for(int i=0; i< total.length; i++){total[i]=total[i]+ Double.parseDouble(tokens[i+3]);}
				}
				counter++;
			}
		}finally{
			reader.close();
		}
		
		print(total, "total");
		return total;
	}
	
	private static double[] count(String file, String type) throws NumberFormatException, IOException{
		double[] total=new double[5];
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		
		try{
			int counter=0;
			String nextLine;
			while((nextLine=reader.readLine())!=null){
				if(counter >0){
					String[] tokens=nextLine.split(",");
					String name=tokens[1];
					// The match on field 1 is exact and case-sensitive; if no row matches, all
					// five totals stay 0.0.
					if(name.equals(type)){for(int i=0; i< total.length; i++){total[i]=total[i] + Double.parseDouble(tokens[i+3]);}}
				}
				counter++;
			}
		}finally{
			reader.close();
		}
		
		print(total, type);
		return total;
	}
}
