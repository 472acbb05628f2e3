/*
 * Holds an ordered list of tag strings as one barcode, printable joined by dots or by any
 * delimiter. Barcodes are ordered first by tag count and then tag by tag. removeOneTag builds
 * every barcode that is one tag shorter, each as a new instance with its own copy of the list.
 */
package elsalix.core.spritezero;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BarcodeString implements Comparable<BarcodeString>{

	List<String> tags;
	
	/**
	 * The tags are copied into a new list, so later changes to the given collection do not reach
	 * this barcode.
	 */
	public BarcodeString(Collection<String> tags){
		this.tags=new ArrayList<String>();
		for(String tag : tags){
			this.tags.add(tag);
		}
	}
	
	/**
	 * For tags a, b, c this yields b.c, a.c and a.b; List.remove drops only the first equal tag,
	 * so repeated tags give repeated results.
	 */
	public List<BarcodeString> removeOneTag(){
		List<BarcodeString> rtrn=new ArrayList<BarcodeString>();
		for(String r : tags){
			List<String> newTags=new ArrayList<String>();
			newTags.addAll(tags);
			newTags.remove(r);
			BarcodeString b=new BarcodeString(newTags);
			rtrn.add(b);
		}
		return rtrn;
	}
	
	public int compareTo(BarcodeString o) {
		if(this.getSize()!=o.getSize()){
			// Fewer tags sort first, whatever their content.
			return this.getSize() - o.getSize();
		}
		
		for(int i=0; i< tags.size(); i++){
			String t1=tags.get(i);
			String t2=o.tags.get(i);
			if(!t1.equals(t2)){
				return t1.compareTo(t2);
			}
		}
		
		return 0;
	}
	
	public boolean equals(Object other){
		BarcodeString o=(BarcodeString)other;
		if(this.getSize()!=o.getSize()){
			return false;
		}
		
		for(int i=0; i< tags.size(); i++){
			String t1=tags.get(i);
			String t2=o.tags.get(i);
			if(!t1.equals(t2)){
				return false;
			}
		}
		
		return true;
	}
	
	public String toString(){
		String rtrn="";
		int index=0;
		for(String tag : tags){
			if(index>0){
				rtrn+=".";
			}
			rtrn+=tag;
			index++;
		}
		return rtrn;
	}
	
	public String toString(String delim){
		String rtrn="";
		int index=0;
		for(String tag : tags){
			if(index>0){
				rtrn+=delim;
			}
			rtrn+=tag;
			index++;
		}
		return rtrn;
	}

	int getSize() {
		return tags.size();
	}

	/**
	 * Returns this barcode's own list, so changing it changes the barcode.
	 */
	public List<String> getTags() {
		return tags;
	}
	
	
}
