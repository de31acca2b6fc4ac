/*
 * Reads HTML templates stored as class-path resources under templates/ next to this class,
 * returning their text or null when none exists, and can replace token strings with values.
 */
package ixvevik.server.support.servlets.admin;

import java.io.IOException;
import java.io.InputStream;

public class TemplateLoader {
	public TemplateLoader() {
	}
	
	static Class templateLoaderClass;

	public static String GetTemplate(String TemplateName) throws IOException{
		Class c = templateLoaderClass; //cache Class variable locally
		// The first call looks up the class by name and caches it in the static field for later
		// calls.
		if (c == null)
			try {
				c = Class.forName("ixvevik.server.support.servlets.admin.TemplateLoader");
				templateLoaderClass = c;				
			}
			catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }

		InputStream is = c.getResourceAsStream("templates/"+TemplateName+".htm");
		if (is != null){
			try {
				// Bytes are decoded with the platform default charset.
				return new String(is.readAllBytes());
			} finally {
				is.close();
			}
		}
		else 
			return null;
			
	}
	
	public static String GetTemplate(String TemplateName,String[] Tokens,String[] Values) throws IOException{
		String res = GetTemplate(TemplateName);
		if (res == null)
			return null;
		// Tokens and Values are paired by index and replaced in order, so a value containing a
		// later token is replaced too: tokens {"%A","%B"} with values {"%B","x"} turn "%A" into
		// "x".
		for (int counter=0; counter != Tokens.length;++counter){
			res = res.replace(Tokens[counter],Values[counter]);
		}
		return res;
	}

	
}
