package com.dorbelia.contract.databroker;

import com.dorbelia.component.databroker.CallOperation;
import com.dorbelia.component.databroker.DataSourceBinding;
import com.dorbelia.component.databroker.PersistenceOperations;
import com.dorbelia.component.databroker.PopulateOperation;

import java.util.Map;

/**
 * The definition of the interface of this external data service. Clients should
 * be designed to conform to the parameters and outputs as defined here.
 * 
 */
public interface DataBrokerInterface {
	/**
	 * The populate operations supported by this interface
	 */
	public Map<String, PopulateOperation> getAllPopulateOperations();

	/**
	 * The call operations supported by this interface
	 */
	public Map<String, CallOperation> getAllCallOperations();

	/**
	 * The references to data source bindings which this data service needs in order to
	 * persist any changes to the data source types.
	 */
	public Map<String, DataSourceBinding> getAllDataSourceBindings();

	/**
	 * The persistence operations supported by this interface
	 */
	public PersistenceOperations getPersistenceOperations();

	/**
	 * Get the group and key value pairs for metadata associated with this
	 * data-broker-interface definition.
	 */
	public Map<String, String> getMetadata();
}
