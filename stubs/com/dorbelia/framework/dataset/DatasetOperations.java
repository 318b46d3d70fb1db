// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.framework.dataset;

import com.dorbelia.core.dataset.Dataset;
import com.dorbelia.core.state.State;

/**
 * Operations on the platform's datasets.
 */
public class DatasetOperations {

	/**
	 * Creates a dataset named name under parent; each of its rows belongs to the parent row current
	 * when it is created.
	 */
	public static Dataset createChildDatasetAndView(State state, Dataset parent, String name) {
		return new Dataset(parent, name);
	}
}
