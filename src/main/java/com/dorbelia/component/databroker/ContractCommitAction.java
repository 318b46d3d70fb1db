package com.dorbelia.component.databroker;

import com.dorbelia.core.dataset.CommitAction;

import java.util.Map;

/**
 * A commit operation in the data service which is invoked by the client to commit changes made by one of 
 * the other operations to the contract’s dataset. 
 *
 */
public interface ContractCommitAction {
	/**
	 * The input fields from client dataset supported by this commit operation. 
	 */
    public Map<String,Field> getAllInputFields();
    
    /**
     * The output fields from client dataset supported by this commit operation. 
     */
    public Map<String,Field> getAllOutputFields();
    
    /**
     * The persistence operation type.
     */ 
    public CommitAction getType();
    
    /**
     * The group and key value pairs for metadata associated with this commit-action definition.
     */
    public Map<String,String> getMetadata();
}
