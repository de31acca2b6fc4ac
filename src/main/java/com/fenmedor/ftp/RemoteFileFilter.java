package com.fenmedor.ftp;

import com.fenmedor.util.DateFilter;
import com.fenmedor.util.Filter;
import com.fenmedor.util.RegexFilter;

/**
 *  RemoteFileFilter filters remote files on regular expression and a date.
 * 
 */
public class RemoteFileFilter implements Filter {

	/**
	 *	Regular expression used to filter remote files.
	 */
	private RegexFilter regexFilter = null;


	/**
	 *	Date used to filter remote files.
	 */
	private DateFilter dateFilter = null;


	/**
	 *	Constructor.
	 */
	public RemoteFileFilter(RegexFilter regexFilter, DateFilter dateFilter) {
		this.setRegexFilter(regexFilter);
		this.setDateFilter(dateFilter);
	}
	
	

	/** 
	 *  Filters out remote files based on date criteria and regular
	 *  expression. Directories are always accepted.
	 *
	 *  @param	obj	Object to match with pattern
	 *
	 *  @return True object matches given criteria; otherwise false
	 */
	public boolean accept(Object obj) {
		RemoteFile rf = (RemoteFile)obj;
		if (rf.isFile()) {
			if (this.regexFilter != null && this.regexFilter.accept(rf.getName()) == false) {
				return false;
			}
			if (this.dateFilter != null && this.dateFilter.accept(new Long(rf.getLastModified())) == false) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 *	Returns date filter for this filter.
	 *
	 *	@return	Date filter for this filter
	 */
	public DateFilter getDateFilter() {
		return(this.dateFilter);
	}
	
	
	/**
	 *	Set date filter for this filter.
	 *
	 *	@param	dateFilter	Date filter for this filter
	 */
	public void setDateFilter(DateFilter dateFilter) {
		this.dateFilter = dateFilter;
	}
	
	
	/**
	 *	Returns regular expression filter for this file filter.
	 *
	 *	@return	Regular expression filter for this file filter
	 */
	public RegexFilter getRegexFilter() {
		return(this.regexFilter);
	}
	
	
	/**
	 *	Set regular expression filter for this file filter.
	 *
	 *	@param	regexFilter	Regular expression filter for this file filter
	 */
	public void setRegexFilter(RegexFilter regexFilter) {
		this.regexFilter = regexFilter;
	}
	
}
