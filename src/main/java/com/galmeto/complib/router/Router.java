package com.galmeto.complib.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds a module's service by name; the app registers its services at start (MeshowApp.init). */
public class Router {

	private static final Router INSTANCE = new Router();

	private final Map<String, Object> services = new ConcurrentHashMap<>();

	public static Router getInstance() {
		return INSTANCE;
	}

	public void registerService(String name, Object service) {
		services.put(name, service);
	}

	/** The service registered under the name, or null. */
	public Object getService(String name) {
		return services.get(name);
	}
}
