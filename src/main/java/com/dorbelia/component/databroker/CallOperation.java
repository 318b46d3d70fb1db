package com.dorbelia.component.databroker;

import java.util.Map;

/**
* The action that a client may invoke on the data service to perform any action which does not alter the state 
* of any of the supported data source types.  Also note that there is no difference in functionality between this 
* operation and a populate operation.  This operation type is provided for clearer semantic definition of the 
* operation's purpose. 
*
*/
public interface CallOperation {
    /**
     * The unique name of this operation.
     */  
    public String getName();
    
    /**
     * The names of the parameters and their types which this operation accepts. 
     */
    public Map<String,Parameter> getAllParameters();
    
    /**
     * The group and key value pairs for metadata associated with this call-operation.
     */
    public Map<String,String> getMetadata();
        
}
