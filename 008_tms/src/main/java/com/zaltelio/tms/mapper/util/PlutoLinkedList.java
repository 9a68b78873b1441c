/*
 * Keeps objects in a circular doubly linked chain around one sentinel entry, with adds and
 * removals at both ends and forward iteration. The list is its own iterator: iterator() rewinds
 * one shared cursor and returns this, so any new call restarts a traversal in progress. Null
 * objects are never stored.
 */
package com.zaltelio.tms.mapper.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Doubly linked list that acts as its own iterator.
 * Most java.util.List operations are not supported.
 */
public class PlutoLinkedList implements List,Iterator {
    
	private static final Logger log = LoggerFactory.getLogger(PlutoLinkedList.class);
	
	/**
	 * Sentinel holding no element: header.next is the first entry and header.previous the last, so
	 * inserts and removals at either end need no null checks.
	 */
	private Entry header = new Entry(null,null,null);
	private int size = 0;
	/**
	 * Shared cursor; it stays null until iterator() is first called, and hasNext and next
	 * dereference it, so iterator() must come first.
	 */
	private Entry lastReturned = null;
	
	/**
	 * Constructor
	 */
	public PlutoLinkedList() {
		header.next = header.previous = header;
	}
	


	@Override
	public void clear() {
		header.next = header.previous = header;
		size = 0;
	}

	@Override
	public int size() {
		return size;
	}

	/**
	 * 이터레이터 생성: 내부 커서를 처음으로 되돌리고 자기 자신을 반환
	 */
	@Override
	public Iterator iterator() {
		lastReturned = header;
		return this;
	}

	@Override
	public boolean add(Object obj) {
		// Inserting before the sentinel places the object after header.previous, the current last
		// entry.
		addBefore(obj,header);
        return true;
	}
	

	/**
	 * Appends object after last item
	 * @param o obj to insert
	 */
	public void addLast(Object o) {
		addBefore(o, header);
	}

	/**
	 * Inserts object before first item
	 * @param o obj to insert
	 */
	public void addFirst(Object o) {
		// On an empty list header.next is the sentinel itself, so this acts like addLast.
		addBefore(o, header.next);
	}


    private void addBefore(Object o,Entry e) {
    	// A null is dropped without changing size, yet add still returns true.
    	if(o == null) return;
        // Links the new entry to e and its predecessor, then repoints both neighbours: for [A]
        // with e = header, B.previous=A, A.next=B, header.previous=B, size becomes 2.
        Entry newEntry = new Entry(o,e,e.previous);
        newEntry.previous.next = newEntry;
        newEntry.next.previous = newEntry;
        size++;
    }
	
	
	/**
	 * Removes first item
	 * @return removed first item
	 */
	public Object removeFirst() {
		Object first = header.next.element;
		remove(header.next);
		return first;
	}

	/**
	 * Removes last item
	 * @return removed last item
	 */
	public Object removeLast() {
		Object last = header.previous.element;
		remove(header.previous);
		return last;
	}

    private void remove(Entry e) {
    	if (e == header)
    	    throw new NoSuchElementException();

    	// The unlinked entry keeps its own next pointer, so a cursor resting on it can still
    	// advance to its old successor.
    	e.previous.next = e.next;
    	e.next.previous = e.previous;
    	size--;
    }
    
    
    /**
     * Entry
     */
    private static class Entry 
    {
        Object element;
        Entry next;
        Entry previous;

        Entry(Object element, Entry next, Entry previous) {
            this.element = element;
            this.next = next;
            this.previous = previous;
        }
    }
    



	@Override
	public boolean hasNext() {
		return (lastReturned.next != header );
	}



	@Override
	public Object next() throws NoSuchElementException {
		// When exhausted this returns null instead of throwing.
		if(!hasNext()) return null;
    	lastReturned = lastReturned.next;
        return lastReturned.element;
	}




	@Override
	public void remove() {
		// Unlinks the entry last returned by next(); right after iterator() the cursor is the
		// sentinel, so this throws NoSuchElementException.
		remove(lastReturned);
	}
	
	
	@Override
	public synchronized String toString(){
		try{
			final StringBuilder buffer = new StringBuilder(512);
			buffer.append("[");
			// This resets the shared cursor, so printing the list in the middle of an iteration
			// restarts that iteration.
			Iterator iter = this.iterator();
			while(iter.hasNext()){
			    buffer.append(iter.next().toString());
			    buffer.append(",");
			}
			// Length above 1 means at least one element and a trailing comma, which is cut:
			// "[A,B," becomes "[A,B" before the closing bracket.
			if(buffer.length() > 1)
				buffer.setLength(buffer.length()-1);
			buffer.append("]");
			return buffer.toString();
		}catch(RuntimeException e){
			throw e;
		}
	}




	@Override
	public boolean remove(Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public ListIterator listIterator() {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public boolean contains(Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public boolean containsAll(Collection collection) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public Object get(int index) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public int indexOf(Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public boolean isEmpty() {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public int lastIndexOf(Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public ListIterator listIterator(int index) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public Object remove(int index) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public boolean removeAll(Collection collection) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public boolean retainAll(Collection collection) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public Object set(int index, Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public List subList(int fromIndex, int toIndex) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public Object[] toArray() {
		throw new RuntimeException("NOT IMPLEMENTS");
	}




	@Override
	public Object[] toArray(Object[] a) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}

	/* **********************************************************
	 * unsupported api
	 */

	@Override
	public void add(int index, Object obj) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}

	@Override
	public boolean addAll(Collection collection) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}

	@Override
	public boolean addAll(int index, Collection collection) {
		throw new RuntimeException("NOT IMPLEMENTS");
	}
}
