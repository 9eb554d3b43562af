/*
 * A one-class source is compiled at run time and packed into a jar inside a directory whose name
 * contains a plus. A path string that lists a stale directory first and that jar directory second
 * is given to CwmsDbClassLoader, and the test checks that the loader defines the class, is reused
 * for the same path string, and hands back the context class loader for a blank path.
 */
package welsatra.cwms.db.dao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CwmsDbClassLoaderTest {
	@Test
	void loadsClassesFromTheJarsOfADirectoryOneLoaderPerPath(@TempDir Path dir) throws Exception {
		Path source = Files.writeString(dir.resolve("Impl.java"), "public class Impl { public String toString() { return \"impl\"; } }");
		// run returns 0 on success; with no -d option the class file lands beside the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
		Path jars = Files.createDirectory(dir.resolve("impl+jars"));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(jars.resolve("impl.jar")))) {
			jar.putNextEntry(new JarEntry("Impl.class"));
			jar.write(Files.readAllBytes(dir.resolve("Impl.class")));
		}
		// A directory whose jar link is dangling is passed over, and the next one, named with a plus, still counts.
		Path stale = Files.createDirectory(dir.resolve("stale"));
		Files.createSymbolicLink(stale.resolve("old.jar"), dir.resolve("removed.jar"));
		String path = stale + File.pathSeparator + jars;
		ClassLoader loader = CwmsDbClassLoader.getInstance(path);
		Object impl = loader.loadClass("Impl").getConstructor().newInstance();
		assertEquals("impl", impl.toString());
		// The class was defined by this loader itself, not by a parent.
		assertSame(loader, impl.getClass().getClassLoader());
		// The same path string yields the same loader instance.
		assertSame(loader, CwmsDbClassLoader.getInstance(path));
		// A blank path gives the thread's context class loader.
		assertSame(Thread.currentThread().getContextClassLoader(), CwmsDbClassLoader.getInstance(" "));
	}
}
