package com.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.DataBrokerInterface;

/**
 * Provides result indicating the level and particulars of compliance between
 * two data broker interface descriptions.
 * 
 */
public interface DataBrokerInterfaceVerifier {

	/**
	 * Compares two data broker interfaces and provides information such that
	 * one can judge if the underlying data service has compliance with the required
	 * interface.
	 */
	public VerifyResult compareDataBrokerInterfaces(DataBrokerInterface requiredInterface,
			DataBrokerInterface underlyingInterface);

}
