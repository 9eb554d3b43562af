package welsatra.cwms.db.dao.util.services;

import java.util.ServiceLoader;

import welsatra.cwms.db.dao.util.CwmsDbClassLoader;
import welsatra.cwms.db.dao.util.message.AQMessageSubscriberFactory;

/**
 * Finds implementations through ServiceLoader, in the jars of the directories named by the system
 * property "cwms.db.impl.classpath" or else on the context class path.
 */
public final class CwmsDbServiceLookup {
	private CwmsDbServiceLookup() {
	}

	/**
	 * The first factory found, or null when none is registered.
	 */
	public static AQMessageSubscriberFactory lookupAQMessageSubscriberFactory() {
		// Loaders are cached per path, so repeated lookups reuse one. A blank path gives the
		// context class loader.
		ClassLoader loader = CwmsDbClassLoader.getInstance(System.getProperty("cwms.db.impl.classpath"));
		return ServiceLoader.load(AQMessageSubscriberFactory.class, loader).findFirst().orElse(null);
	}
}
