// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.diagnostics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The diagnostics collected while compiling a resource, in the order they were added.
 */
public class ResourceCompilationInfo {

	private final List<ResourceDiagnostic> _diagnostics = new ArrayList<ResourceDiagnostic>();

	public void add(ResourceDiagnostic diagnostic) {
		_diagnostics.add(diagnostic);
	}

	public List<ResourceDiagnostic> getDiagnostics() {
		return Collections.unmodifiableList(_diagnostics);
	}
}
