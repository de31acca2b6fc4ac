package com.gallaria.util.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ixvevik.server.support.pickupFilter;

/**
 * Snapshot list of File objects in one directory, filtered by an optional FilenameFilter and
 * sorted when scanned. Later disk changes are not seen until rescan.
 */
public class Directory {
	// Static constants
	public static final int SORT_UNSORTED = 0;
	public static final int SORT_ALPHA = 1;
	public static final int SORT_AGE = 2;
	public static final int SORT_ALPHA_REVERSE = 3;
	public static final int SORT_AGE_REVERSE = 4;
	
	// Private attributes
	private String currentDir = ".";
	private FilenameFilter pickupMask = null;
	private int sortedBy = SORT_UNSORTED;
	private ArrayList list = new ArrayList(); // this is the guts of the list
	private Comparator curComparator = null;  // comparator used to sort input list
	
	// Constructors
	//
	
	/**
	 * Constructor, default setup
	 */
	public Directory() {
		// Every constructor scans the directory immediately through Initialize.
		Initialize(currentDir,SORT_UNSORTED, (FilenameFilter)null);
	}
	
	/**
	 * See Initialize()
	 * @param dir is directory to set as current directory
	 */
	public Directory(String dir) {
		Initialize(dir,SORT_UNSORTED, (FilenameFilter)null);
	}
	
	/**
	 * See Initialize()
	 * @param sortedBy is a static reference such as Directory.SORT_AGE
	 */
	public Directory(int sortedBy) {
		Initialize(currentDir,sortedBy, (FilenameFilter)null);
	}
	
	/**
	 * See Initialize()
	 * @param dir is directory to use
	 * @param sortedBy is a static reference such as Directory.SORT_AGE
	 */
	public Directory(String dir, int sortedBy) {
		Initialize(dir,sortedBy, (FilenameFilter)null);
	}
	
	/**
	 * Handles the creation of the interface to save calling
	 * routines from building the dll InputDir (Directory) class
	 * themselves.
	 * @param dir The directory to perform any operations on
	 * @param sortedBy Sort option, if any, such as SORT_ALPHA
	 * @param pickupmask the pickupmask dll option
	 * @param defaultmask the defaultmask dll option
	 */
	public Directory(String dir, int sortedBy, String pickupmask, String defaultmask) {
		// A filter is built if either mask is non-empty; both null or empty means every entry is
		// listed.
		if ((pickupmask != null && pickupmask.length() > 0) || (defaultmask != null && defaultmask.length() > 0)) {
			Initialize(dir, sortedBy, new pickupFilter(pickupmask, defaultmask));
		}
		else
			Initialize(dir, sortedBy, (FilenameFilter)null);
	}
	
	// Setup methods and support methods
	//
	/**
	 * General setup that allows you to set all the important things
	 * @param dir is the directory to use
	 * @param sort is an int representing several allowed sorting options
	 * @param filter cool little class that allows for pickup masks/filter definitions, null implies no filtering
	 */
	public void Initialize(String dir, int sort, FilenameFilter filter) {
		
		// Stored as an absolute path ending in the separator: "data" run from "/work" becomes
		// "/work/data/".
		File curDir = new File(dir);
		currentDir = curDir.getAbsolutePath();
		if (!currentDir.endsWith(System.getProperty("file.separator")))
			currentDir += System.getProperty("file.separator");
		
		// The comparator is set before rescan so the first list is already ordered.
		setSortedBy(sort);
		this.pickupMask = filter;
		
		rescan();
	}
	
	/**
	 * Rescans the directory using existing pickupMask and sorting options
	 */
	public void rescan() {
		// File.list returns null when the path is not a readable directory; the list is then left
		// empty.
		File dirFile = new File(currentDir);
		String[] files = (String[])null;
		
		if (pickupMask != null)
			files = dirFile.list(pickupMask);
		else
			files = dirFile.list();
		
		list.clear();
		
		if (files != null && files.length > 0) {
			for (int i=0;i<files.length;i++) {
				// The separator is added again because setDir can store a path without a trailing
				// one.
				list.add(new File(currentDir + File.separator + files[i]));
			}
			
			// A null comparator makes Collections.sort use File's natural order, so SORT_UNSORTED
			// still yields pathname order.
			Collections.sort(list, curComparator);
		}
		
	}
	
	// Public Methods
	//
	
	/**
	 * @return String - Current directory
	 */
	public String getDir() {
		return currentDir;
	}
	
	/**
	 * Neither makes the path absolute nor rescans; null or empty becomes ".".
	 */
	public void setDir(String dir) {
		if (dir != null && dir.length() > 0)
			currentDir = dir;
		else 
			currentDir = ".";
	}
	
	/**
	 * @return FileFilter for pickup names
	 */
	public FilenameFilter getPickupMask() {
		return pickupMask;
	}
	
	/**
	 * Set the pickup mask (NULL for no filtering)
	 */
	public void setPickupMask(FilenameFilter mask) {
		// Takes effect at the next rescan.
		pickupMask = mask;
	}
	
	/**
	 * Get the current sort option for file order
	 */
	public int getSortedBy() {
		return sortedBy;
	}
	
	/**
	 * Sets new sort order for file names
	 * Note: Does not rescan or anything
	 */
	public void setSortedBy(int sort) {
		// Case values match the SORT_ constants. Any other value resets to SORT_UNSORTED with no
		// comparator.
		switch(sort) {
			case SORT_ALPHA:
				sortedBy = sort;
				curComparator = new FileCompareName();
				break;
			case SORT_AGE:
				sortedBy = sort;
				curComparator = new FileCompareAge();
				break;
			case SORT_ALPHA_REVERSE:
				sortedBy = sort;
				curComparator = new FileCompareNameReverse();
				break;
			case SORT_AGE_REVERSE:
				sortedBy = sort;
				curComparator = new FileCompareAgeReverse();
				break;
			default:
				sortedBy = SORT_UNSORTED;
				curComparator = null;
				break;
		}
	}
	
	/**
	 * Sets the comparator used to sort the data, set to null for no sorting
	 * Note: Does not rescan or anything
	 * @param c is comparator to use
	 */
	public void setComparator(Comparator c) {
		// Leaves sortedBy unchanged, so getSortedBy may no longer describe the order.
		curComparator = c;
	}
	
	/**
	 * @return comparator used to sort data
	 */
	public Comparator getComparator() {
		return curComparator;
	}
	
	/**
	 * @return int number of files in directory list
	 */
	public int count() {
		return list.size();
	}

	
	/**
	 * Dumps the current list to output
	 */
	public void dump() {
		int i;
		for(i=0;i<list.size();i++) {
			File file = (File)list.get(i);
			Date lastMod = new Date(file.lastModified());
			
			System.out.println("Last modified: " + lastMod.toString() + "  " + file.length() + " " + file.getName());
		}
	}
	
	/**
	 * @param i index of file to retrieve
	 * @return File file object at given index, or null if index is beyond bounds
	 */
	public File get(int i) {
		// i must be non-negative; a negative index throws IndexOutOfBoundsException.
		if (i < list.size())
			return (File)list.get(i);
		else
			return null;
	}
	
	/**
	 * Removes file from list
	 * @param file to remove
	 * @return boolean true if removed from list, false if not
	 */
	public boolean remove(File file) {
		// Drops the entry from the list only; the file on disk is untouched. Matching uses
		// File.equals on the path.
		boolean rc = false;
		
		if (file != null && list.contains(file))
			rc = list.remove(file);
		
		return rc;
	}

	
	// Private inline class
	//
	private class FileCompareName implements Comparator {
		/**
		 * Case-insensitive name order, with a case-sensitive tie-break so "A.txt" and "a.txt"
		 * still get a fixed order. Null or non-File arguments give -1.
		 */
		public int compare(Object o1, Object o2) {
			int rc = -1;
			
			if (o1 == null || o2 == null)
				return rc;
			
			if (o1 instanceof File && o2 instanceof File) {
				File f1 = (File)o1;
				File f2 = (File)o2;
				
				rc = f1.getName().compareToIgnoreCase(f2.getName());
				if (rc == 0)
					rc = f1.getName().compareTo(f2.getName());
			}
			
			return rc;
		}
	}
	
	private class FileCompareNameReverse implements Comparator {
		public int compare(Object o1, Object o2) {
			int rc = -1;
			
			if (o1 == null || o2 == null)
				return rc;
			
			if (o1 instanceof File && o2 instanceof File) {
				File f1 = (File)o1;
				File f2 = (File)o2;
				
				rc = f2.getName().compareToIgnoreCase(f1.getName());
				if (rc == 0)
					rc = f2.getName().compareTo(f1.getName());
			}
			
			return rc;
		}
	}
	
	/**
	 * Oldest first by lastModified. Equal times put the smaller file first, then order by name as
	 * in FileCompareName.
	 */
	private class FileCompareAge implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null)
				return -1;
			
			if (o1 instanceof File && o2 instanceof File) {
				File f1 = (File)o1;
				File f2 = (File)o2;
				int rc;
				
				long age1 = f1.lastModified();
				long age2 = f2.lastModified();
				
				if (age1 < age2)
					return -1;
				else if (age1 == age2) {
					long size1 = f1.length();
					long size2 = f2.length();
					
					if (size1 < size2)
						return -1;
					else if (size1 == size2) {
						rc = f1.getName().compareToIgnoreCase(f2.getName());
							if (rc == 0)
								rc = f1.getName().compareTo(f2.getName());
						return rc;
					}
					else
						return 1;
				}
				else if (age1 > age2)
					return 1;
			}
			
			// Reached only when an argument is not a File.
			return -1;
		}
	}
	
	/**
	 * Mirror of FileCompareAge: newest first, then larger files, then reverse name order.
	 */
	private class FileCompareAgeReverse implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null)
				return -1;
			
			if (o1 instanceof File && o2 instanceof File) {
				File f1 = (File)o1;
				File f2 = (File)o2;
				int rc;
				
				long age1 = f1.lastModified();
				long age2 = f2.lastModified();
				
				if (age2 < age1)
					return -1;
				else if (age2 == age1) {
					long size1 = f1.length();
					long size2 = f2.length();
					
					if (size2 < size1)
						return -1;
					else if (size2 == size1) { 
						rc = f2.getName().compareToIgnoreCase(f1.getName());
						if (rc == 0)
							rc = f2.getName().compareTo(f1.getName());
						return rc;
					}
					else
						return 1;
				}
				else if (age2 > age1)
					return 1;
			}
			
			return -1;
		}
	}
}
