/*
 * Opens the jar that the running classes were loaded from and checks that every class in it is
 * signed, before its handle is shared. The first call to getJarReader builds the single instance;
 * later calls return that same object. If the code is not running from a jar file, or a class
 * entry lacks attributes or signers, Msg.terminate is called.
 */
package utils.init;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import view.userMsg.Msg;

/** Single instance of jar reader.
  */
public final class JarReader {
	
	private static JarReader jarReader;
    private final URL jarLocURL;
	private final JarFile jarFile;

	public static JarReader getJarReader() {
		// Created on first use and never replaced, so every caller reads the same JarFile.
		if(jarReader == null) {
			jarReader = new JarReader();
		}
		return jarReader;
	}

	private JarReader() {
		
		URL url = null;
		JarFile jarTemp = null;
		try {		                                    // location of the running program jar
			// The code source location is a jar file path, or a folder path ending in '/' when
			// classes are run from a directory.
			url = JarReader.class.getProtectionDomain().getCodeSource().getLocation(); 
			URI uri = url.toURI();
			String urlPath = uri.getPath();
            if(urlPath.endsWith("/"))
			    Msg.terminate("Running wrong version.\nNot a jar file.", "Program Terminating");

			jarTemp = new JarFile(urlPath);
		}
		catch(URISyntaxException e) {
			Msg.terminate("Can't make/get path to program (jar) file",
					"Program Terminating", e);
		}
		catch(IOException e) {
            Msg.terminate("I/O Error reading jar file", "Program Terminating", e);
		}
		// Assigned after the try so the final fields are set on every path; they stay null if
		// opening failed and terminate returned.
		jarLocURL = url;
		jarFile   = jarTemp;
		verifyJarFile();
	}

	private final void verifyJarFile() {
		// Starts as a placeholder so the error message still has a name when the failure comes
		// before the first entry is read.
		JarEntry entry = new JarEntry("Just before first entry");
		try {
			for(Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
				entry = entries.nextElement();
				
				Attributes a = entry.getAttributes();  // class entries need manifest attributes
				if(entry.getName().endsWith(".class") && a == null) {	
					throw new SecurityException();
				}
		    	// The stream is read to its end; reading it lets JarFile check the entry
		    	// against the signature, after which its signers are known.
		    	try (InputStream in = jarFile.getInputStream(entry)) {
		    		byte[] buf = new byte[8192];
		    		while(in.read(buf) != -1) { }
		    	}
		    	// Signers are only known once the stream has been read to its end, so this check
		    	// must follow the read loop above.
		    	if(entry.getName().endsWith(".class") && entry.getCodeSigners() == null) {
		    		throw new SecurityException();
		    	}
		    }
		}
		catch(SecurityException se) {
	   	    Msg.terminate("\n" + entry.getName() +
	                          " is not correctly signed\n\n", "Program Terminating", se);
		}
		catch(IOException e) {
			Msg.terminate("\nI/O Error verifying jar file\n\n",
		    				"Program Terminating", e);
		}
	}

	public URL getJarLoc() {
		return jarLocURL;
	}
	public JarFile getJarFile() {
		return jarFile;
	}
	@Override
	public String toString() {
		return jarFile.getName(); 
	}
}
