package com.dorbelia.contract.databroker;

/**
 * An interface that must be implemented by all data broker components
 * 
 */
public interface ContractAwareDataBroker {

	/**
	 * Returns the capabilities of the data broker as a contract object
	 * 
	 * @return DataBrokerContract interface definition of this data broker
	 */
	public DataBrokerContract getCapabilityAsContract();
}
