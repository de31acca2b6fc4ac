package ixvevik.server.support;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that match a DOS wildcard mask (* any run, ? one character), ignoring case.
 * "*.*" matches every name, with or without a dot.
 */
public class JZOOWildCardFilter implements FilenameFilter {
	String mask;

	public JZOOWildCardFilter(String mask) {
		this.mask = mask.trim().toLowerCase();
	}

	public boolean accept(File dir, String name) {
		if (mask.equals("*.*"))
			return true;
		return matches(mask, 0, name.toLowerCase(), 0);
	}

	static boolean matches(String m, int mi, String n, int ni) {
		if (mi == m.length())
			return ni == n.length();
		char c = m.charAt(mi);
		if (c == '*') {
			for (int k = ni; k <= n.length(); k++)
				if (matches(m, mi + 1, n, k))
					return true;
			return false;
		}
		return ni < n.length() && (c == '?' || c == n.charAt(ni)) && matches(m, mi + 1, n, ni + 1);
	}
}
