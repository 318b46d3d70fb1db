package com.dorbelia.contract.databroker;

/**
* An interface that describes the contract definition for a single data broker component
*
*/
public interface DataBrokerContract {

	/**
	 * The uniquely identified (by name) name of this data broker 
	 */ 
	public String getName();

	/**
	 * A description of the interface that this data broker supports
	 */ 
	public DataBrokerInterface getInterface();
	
}
