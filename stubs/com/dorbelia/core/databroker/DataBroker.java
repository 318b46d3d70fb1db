// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.databroker;

import java.util.Map;

/**
 * A component that fills datasets from a data service.
 */
public interface DataBroker {

	/**
	 * The operation that a populate call names and the parameters that it passes.
	 */
	public static class PopulateDatasetContext {

		private final String _operationName;
		private final Map<String, String> _parameters;

		public PopulateDatasetContext(String operationName, Map<String, String> parameters) {
			_operationName = operationName;
			_parameters = parameters;
		}

		public String getOperationName() {
			return _operationName;
		}

		public Map<String, String> getParameters() {
			return _parameters;
		}
	}
}
