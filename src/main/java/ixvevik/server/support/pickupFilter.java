/*
 * Accepts a file name when any mask in a comma-separated list of wildcard masks accepts it. The
 * masks come from the arguments, or from the system.pickupmask property with '*.*' as the
 * fallback.
 */
package ixvevik.server.support;

import java.io.File;
import java.io.FilenameFilter;

import ixvevik.server.serverMain;

public class pickupFilter implements FilenameFilter {
	JZOOWildCardFilter[] filterList = null;
	public pickupFilter() {
		super();
		Initialize(serverMain.getProperty("system.pickupmask","*.*"),"*.*");		
	}
	public pickupFilter(String pickupMask,String defaultMask) {
		super();
		// The property is used only when both masks are null or empty.
		if (pickupMask!=null && pickupMask.length()>0 ||
		    defaultMask!=null && defaultMask.length()>0) {
		    Initialize(pickupMask,defaultMask);
		} else {
			Initialize(serverMain.getProperty("system.pickupmask","*.*"),"*.*");				
		}
	}	
	public void Initialize(String pickupMask,String defaultMask){
		String pattern = null;
		if (pickupMask!=null && pickupMask.length()>0) {
			pattern = pickupMask;
		} else {
			pattern = defaultMask;
		}
		String[] filters = pattern.split(",");
		// split drops trailing empty strings, so a pattern of only commas such as "," yields no
		// parts, and the raw pattern then becomes the single mask.
		if (filters.length==0) {
			filters = new String[1];
			filters[0] = pattern;
		}
        filterList = new JZOOWildCardFilter[filters.length];
        for (int counter=0; counter!=filters.length; counter++) {
        	filterList[counter] = new JZOOWildCardFilter(filters[counter]);
        }
	}
	
	public boolean accept(File dir, String name) {
        for (int counter=0; counter!=filterList.length; counter++) {
        	if (filterList[counter].accept(dir,name)) {
        		return true;
        	}
        }
        return false;
	} 
}
