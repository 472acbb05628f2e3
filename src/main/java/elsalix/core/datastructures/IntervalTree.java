/*
 * put appends each value to the list for its start, so equal starts keep every value, and raises
 * the longest length. valueIterator walks all lists in start order, and overlappingValueIterator
 * uses that length to bound its scan.
 */
package elsalix.core.datastructures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Values kept by interval (start inclusive, end exclusive), sorted by start. A look-up scans only
 * the starts from its own start less the longest interval.
 */
public class IntervalTree<T> {

	private TreeMap<Integer, List<Node>> byStart=new TreeMap<Integer, List<Node>>();
	private int longest=0;

	private class Node {
		int end;
		T value;
	}

	public void put(int start, int end, T value) {
		Node node=new Node();
		node.end=end;
		node.value=value;
		if(!byStart.containsKey(start)) {byStart.put(start, new ArrayList<Node>());}
		byStart.get(start).add(node);
		longest=Math.max(longest, end-start);
	}

	public Iterator<T> valueIterator() {
		List<T> rtrn=new ArrayList<T>();
		for(List<Node> nodes : byStart.values()) {
			for(Node node : nodes) {rtrn.add(node.value);}
		}
		return rtrn.iterator();
	}

	/**
	 * The values whose interval overlaps start to end (end exclusive).
	 */
	public Iterator<T> overlappingValueIterator(int start, int end) {
		List<T> rtrn=new ArrayList<T>();
		// Any interval starting before start-longest ends at or before start. Example: with
		// longest 8000 from [1000,9000), query [8050,8060) scans starts 50 to 8059 and still finds
		// it.
		for(List<Node> nodes : byStart.subMap(start-longest, true, end, false).values()) {
			for(Node node : nodes) {
				if(node.end>start) {rtrn.add(node.value);}
			}
		}
		return rtrn.iterator();
	}
}
