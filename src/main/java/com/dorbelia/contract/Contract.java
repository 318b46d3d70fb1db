package com.dorbelia.contract;

import com.dorbelia.contract.databroker.DataBrokerContract;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * An interface that describes the properties of a contract XML component
 *
 */
public interface Contract {

	/**
	 * Every data broker contract this contract describes, each looked up by a String key.
	 */
	public Map<String, DataBrokerContract> getAllDataBrokerContracts();

	/**
	 * Writes this contract into the document as its root element.
	 */
	public void serialiseTo(Document document);
	
}
