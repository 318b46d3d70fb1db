// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.diagnostics;

/**
 * A diagnostic with a location and a message, marked as an error or a warning.
 */
public class SimpleResourceDiagnostic implements ResourceDiagnostic {

	private final ResourceType _type;
	private final String _resourceName;
	private final String _location;
	private final String _message;
	private final boolean _error;

	public SimpleResourceDiagnostic(ResourceType type, String resourceName, String location, String message, boolean error) {
		_type = type;
		_resourceName = resourceName;
		_location = location;
		_message = message;
		_error = error;
	}

	@Override
	public String toString() {
		return String.format("%s %s%s%s: %s", _error ? "error" : "warning", _type,
				_resourceName == null ? "" : " " + _resourceName,
				_location == null ? "" : " (" + _location + ")", _message);
	}
}
