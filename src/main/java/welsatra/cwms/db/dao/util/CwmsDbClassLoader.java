/*
 * Loads classes from the jar files found in the directories of a path-separated string, and keeps
 * one loader per decoded path string in a static cache. getInstance decodes the string and checks
 * the cache; on a miss, parseClassPath and parseClassPathDirectory collect the jar paths and the
 * constructor adds each one as a URL. loadClass asks the parent loader first. Only when the parent
 * fails does it call findClass, which defines the class from the first matching resource among
 * this loader's own URLs.
 */
package welsatra.cwms.db.dao.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class CwmsDbClassLoader extends URLClassLoader {
	private static final Logger LOGGER = Logger.getLogger(CwmsDbClassLoader.class.getName());
	
	private static final Pattern CLASSPATH_PATTERN = Pattern.compile(File.pathSeparator);
	
	private static final PathMatcher JAR_PATH_MATCHER = FileSystems.getDefault().getPathMatcher("glob:*.jar");
	
	/**
	 * Keyed by the decoded path string; this class only adds entries and never removes them, so
	 * each loader lives as long as the class.
	 */
	private static final Map<String, CwmsDbClassLoader> _classLoaderCache = new ConcurrentHashMap<>();
	/**
	 * Holds only classes defined through the findClass fallback; it is read and written inside the
	 * synchronized loadClass.
	 */
	private final Map<String, Class<?>> _classes = new HashMap<>();

	
	private CwmsDbClassLoader(Set<String> classPath){
		// The parent is the context loader of the thread that first asks for this path, and the
		// loader starts with no URLs.
		super(new URL[0], Thread.currentThread().getContextClassLoader());
		try {
			for (String path : classPath) {
				addURL(pathToUrl(Paths.get(path)));
			}
		} catch (MalformedURLException e) {
			// A malformed URL ends the loop, so only the jars added before it stay on this loader.
			LOGGER.log(Level.SEVERE, e, ()->"Invalid classpath settings: "+classPath);
		} 
	}
	
	public static ClassLoader getInstance(String classPath)
	{
		// A null or blank path, or a failed decode, gives the caller the thread's context loader
		// rather than a CwmsDbClassLoader.
		ClassLoader retval = Thread.currentThread().getContextClassLoader();
		if( classPath != null && !classPath.trim().isEmpty() ) {
			try {
				// The cache key is the decoded string, so "a%3Bb" and "a;b" map to the same
				// loader. A plus is kept as it is, since it is a legal character in a directory name.
				classPath = URLDecoder.decode(classPath.replace("+", "%2B"), "UTF-8");
				// This first read happens without the lock, which the concurrent map allows; the
				// second read under the lock keeps two threads from both creating a loader for one path.
				retval = _classLoaderCache.get(classPath);
				if( retval == null ) {
					synchronized (CwmsDbClassLoader.class) {
						retval = _classLoaderCache.get(classPath);
						if( retval == null ) {
							Set<String> urls = parseClassPath(classPath);
							LOGGER.log(Level.CONFIG, "Creating CwmsDbClassLoader instance for path: {0}",classPath);
							LOGGER.log(Level.FINER, "Creating CwmsDbClassLoader instance for paths: {0}",urls);
							retval = new CwmsDbClassLoader(urls);
							_classLoaderCache.put(classPath, (CwmsDbClassLoader) retval);
						}
					}
				} 
			} 			
			catch (IOException e){
				LOGGER.log(Level.SEVERE, "Invalid classpath settings: "+classPath, e);
			}
		}
		return retval;
	}

	/**
	 * Entries that are not directories are skipped, so a jar named directly in the list is never
	 * added; a directory that fails to read is logged and skipped, and the rest are still read; an
	 * empty result gives a loader with no URLs.
	 */
	private static Set<String> parseClassPath(String classPath) {
		Set<String> classPathUrls = new HashSet<>();
		// On a system whose separator is a colon, "libA:libB" splits into "libA" and "libB".
		String[] implPaths = CLASSPATH_PATTERN.split(classPath);
		for (String implPath : implPaths) {
			try {
				Path path = Paths.get(implPath);
				LOGGER.log(Level.FINER, "Looking in directory: {0} for CwmsDbDao implementations", path.toAbsolutePath());
				if( path.toFile().isDirectory() ) {
					classPathUrls.addAll(parseClassPathDirectory(path));
				}
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, e, ()->"Invalid classpath setting: "+classPath);
			}
		}
		return classPathUrls;
	}

	private static URL pathToUrl(Path path) throws MalformedURLException {		
		return  path.toUri().toURL();
	}

	private static Set<String> parseClassPathDirectory(Path path) throws IOException {
		Set<String> classPathUrls = new HashSet<>();
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
			for (Path file : stream) {
				if (!file.toFile().isDirectory()) {
					// The glob is matched against the file name alone, so "x/y/lib.jar" is tested
					// as "lib.jar".
					if (JAR_PATH_MATCHER.matches(file.getFileName())) {
						// The real path resolves links, so two links to one jar collapse to a
						// single set entry.
						classPathUrls.add(file.toRealPath().toString());
					}
				}
			}
		}
		return classPathUrls;
	}

	@Override
	protected Class<?> findClass (String name) throws ClassNotFoundException {
		Class<?> retval = null;
		try
		{	
			// A binary name such as "pkg.sub.Foo" becomes the resource "pkg/sub/Foo.class".
			String filePath = name.replace('.', '/');
			Enumeration<URL> resources = getResources(filePath+".class");
			// With no match, retval stays null and loadClass turns that into a
			// ClassNotFoundException.
			if( resources.hasMoreElements() ) {
				URL resource = resources.nextElement();
				retval = readClassFromResource(name, resource);
				// Only the first resource is defined; any later ones are just listed in a FINE log
				// entry.
				if( resources.hasMoreElements() && LOGGER.isLoggable(Level.FINE) ) {
					StringBuilder append = new StringBuilder("Found duplicate class: ").append(filePath)
							.append(" in multiple jars: ").append(resource);
					while(resources.hasMoreElements()) {
						append.append(";").append(resources.nextElement());
					}
					append.append(". Using class found in: ").append(resource);
					LOGGER.log(Level.FINE, append.toString());
				}
			}	
		} catch (RuntimeException|IOException e){
			LOGGER.log(Level.FINEST, e, ()->"Unable to load class: "+name);
			// The cause is logged at FINEST only, and the thrown exception carries no message.
			throw  new ClassNotFoundException();
		}
		return retval;
	}

	private Class<?> readClassFromResource(String name, URL resource) throws ClassNotFoundException {
		try (BufferedInputStream reader = new BufferedInputStream(resource.openStream()))
		{
			byte[] classBytes = new byte[reader.available()];
			int bytesRead = reader.read(classBytes);
			if (bytesRead<0) LOGGER.log(Level.FINEST,"No bytes read: {0}",name);
			// The class's code source is the URL it was read from, with no certificates.
			CodeSource cs = new CodeSource(resource, (Certificate[]) null);
			return defineClass(name, classBytes, 0, classBytes.length,cs);
		} catch (RuntimeException|IOException e){
			LOGGER.log(Level.FINEST, e, ()->"Unable to load class: "+name);
			throw new ClassNotFoundException(name);
		} 
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		// Searches only this loader's own URLs and skips the parent, so findClass never picks up
		// class files from the parent's path.
		return findResources(name);
	}
	
	@Override
	public synchronized Class<?> loadClass(String name)	throws ClassNotFoundException {
		Class<?> loadedClass = _classes.get(name);
		if (loadedClass == null) {
			try {
				// A class present both in the parent and in the jars resolves to the parent's
				// copy, and that result is not stored in _classes.
				loadedClass = getParent().loadClass(name);
			} catch (RuntimeException|ClassNotFoundException t) {
				LOGGER.log(Level.FINEST,"Unable to read class from parent classloader, will try in current dependencies", t);
				loadedClass = findClass(name);
				if (loadedClass != null) {
					_classes.put(name, loadedClass);
				}
			}
			if( loadedClass == null) {
				throw new ClassNotFoundException("Couldn't load class: "+name);
			}
		}
		return loadedClass;
	}
}
