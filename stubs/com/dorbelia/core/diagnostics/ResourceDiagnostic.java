// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.diagnostics;

/**
 * One diagnostic found while compiling a resource.
 */
public interface ResourceDiagnostic {

	public static enum ResourceType {
		DATABROKER
	}
}
