package com.dorbelia.component.databroker;

import com.dorbelia.core.dataset.CommitAction;

import java.util.Map;

/**
 * The group of operations in the data broker which are invoked by the client at the pre-commit 
 * and post-commit stages and provide services to assist the committing of data sources.
 * 
 */
public interface PersistenceOperations {
	/**
	 * The names of the parameters and their types which this operation accepts. 
	 */
	public Map<String, Parameter> getAllParameters();

	/**
	 * The group and key value pairs for metadata associated
	 * with this persistence-operations definition.
	 */
	public Map<String, String> getMetadata();

	/**
	 * The actions that a client may invoke on this data broker to commit the changes
	 * made by the parent data broker’s operations.  If this data broker does not support 
	 * a data source committing action then it will not contain the respective element.
	 * 
	 * @return A map of contract commit actions indexed on their CommitAction
	 */
	public Map<CommitAction, ContractCommitAction> getContractCommitActions();
}
