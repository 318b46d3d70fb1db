// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.framework.diagnostics;

import com.dorbelia.core.diagnostics.ResourceCompilationInfo;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;

/**
 * A compiled resource together with the diagnostics found while compiling it.
 */
public class ResourceCompilationResult<T> {

	private final T _result;
	private final ResourceCompilationInfo _info;

	public ResourceCompilationResult(T result, ResourceCompilationInfo info) {
		_result = result;
		_info = info;
	}

	public T getResult() {
		return _result;
	}

	public ResourceCompilationInfo getInfo() {
		return _info;
	}

	/**
	 * Adds this result's diagnostics to other and returns the result, whether there were errors or not.
	 */
	public T addToAndIgnoreErrors(ResourceCompilationInfo other) {
		for (ResourceDiagnostic diagnostic : _info.getDiagnostics()) {
			other.add(diagnostic);
		}
		return _result;
	}
}
