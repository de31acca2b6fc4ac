package com.borland.internetbeans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that provides support for internal image caching. Images can be
 * automatically sent out in the page HTML stream by generating references to
 * this servlet with the path and the contained attribute.
 **/
public class ImageServer extends HttpServlet {
	static Class ownClass;
	
	static Class loadClass(String cn) {
		try {
			return Class.forName(cn);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * Prefix for generated image URLs, always ending in "/". The static block defaults it to
	 * "/servlet/" plus this class name.
	 */
	private static String path;

	private static final byte[] pngSignature, gifSignature;
	private static final int BUFFER_SIZE = 8192;

	private static ImageCache imageCache = new ImageCache();

	static {
		gifSignature = new byte[] { 0x47, 0x49, 0x46, 0x38 }; // "GIF8" chars

		pngSignature = new byte[] { (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a }; // PNG signature

		setPath("/servlet/".concat(String.valueOf((ownClass == null ? (ownClass = loadClass("com.borland.internetbeans.ImageServer")) : ownClass).getName())));
	}

	/**
	 * The path info "/17" gives cache ID 17. Missing path info answers 204. A non-numeric ID,
	 * including a bare "/", is looked up as Integer.MIN_VALUE. A null cache entry answers 404.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse rep)
			throws ServletException, IOException {
		String cacheIdString;
		int cacheId = 0;
		CachedImage cacheEntry;
		ServletOutputStream outputStream;

		/* Get the ID value for the requested image */
		cacheIdString = req.getPathInfo();

		/* No ID string means no cache ID */
		if (cacheIdString == null || cacheIdString.length() == 0) {
			rep.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		} else {
			try {
				cacheId = Integer.parseInt(cacheIdString.substring(1)); // Skip the leading
																		// slash
			} catch (NumberFormatException ex) { // Handle non-numeric IDs
				cacheId = Integer.MIN_VALUE;
			}
		}

		cacheEntry = imageCache.retrieveImage(cacheId);

		if (cacheEntry == null) {
			rep.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} else {
			rep.setContentType(cacheEntry.imageType);
			outputStream = rep.getOutputStream();
			cacheEntry.binaryData.writeTo(outputStream);
		}
	}

	/**
	 * Detects the type of the incoming image data from its signature.
	 *
	 * @param signature an array at least 8 elements long that contains the image
	 *                  type signature from the first 8 bytes of the image
	 * @return the image type: "png", "gif" or "jpeg"
	 */
	private static String detectImageType(byte[] signature) {
		// The signature needs at least 8 bytes. All 8 are checked for PNG before the first 4 are
		// checked for GIF. Anything matching neither is labelled jpeg.
		int i;
		boolean match = true;

		/* Test for PNG image */
		for (i = 0; (i < 8) && match; i++) {
			match = signature[i] == pngSignature[i];
		}
		if (match)
			return "png";

		/* Test for GIF image */
		match = true;
		for (i = 0; (i < 4) && match; i++) {
			match = signature[i] == gifSignature[i];
		}
		if (match)
			return "gif";

		/* The default image type is JPEG */
		return "jpeg";
	}

	/**
	 * Adds an image's binary data to the image servlet's temporary pool of cached
	 * images.
	 *
	 * @param imageData an InputStream that defines the contents of an image
	 *
	 * @return an int that identifies the image in the cache, or 0 if the data
	 *         could not be read
	 *
	 **/
	public static int cacheImage(InputStream imageData) {
		ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
		byte[] signature = new byte[8];
		int nextByte;
		String imageType;

		// Mark the stream so it can be reset after the image data is copied.
		imageData.mark(Integer.MAX_VALUE);
		try {
			int count = 0, n;
			while (count < signature.length
					&& (n = imageData.read(signature, count, signature.length - count)) > 0) {
				count += n;
			}
			imageType = detectImageType(signature);
			dataBuffer.write(signature, 0, count);

			while ((nextByte = imageData.read()) != -1) {
				dataBuffer.write(nextByte);
			}
			imageData.reset();
		} catch (IOException ex) {
			return 0;
		}

		return imageCache.storeImage(imageType, dataBuffer);
	}

	public static String getPath() {
		return path;
	}

	/**
	 * "/img" becomes "/img/" and "/img/" stays as it is. A null path throws NullPointerException.
	 */
	public static void setPath(String path) {
		ImageServer.path = path;
		if (!ImageServer.path.endsWith("/")) {
			ImageServer.path = String.valueOf( ImageServer.path ) + String.valueOf( '/' );
		}
	}
}
