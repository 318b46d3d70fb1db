/*
 * Turns a data broker contract into a tree of datasets, so that its call, populate and persistence
 * operations can be read as rows. The single static method empties the container dataset and
 * writes one row holding the contract name. It then creates named child datasets and views from
 * the given state and fills them by walking the interface's operation maps and each operation's
 * nested parameter, metadata and field maps. Boolean flags are stored as the strings "yes" and
 * "no". Because the container is emptied first, each call starts from an empty container.
 */
package nz.co.dorbelia.component.parsing;

import com.dorbelia.component.databroker.CallOperation;
import com.dorbelia.component.databroker.ContractCommitAction;
import com.dorbelia.component.databroker.Field;
import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.component.databroker.PersistenceOperations;
import com.dorbelia.component.databroker.PopulateOperation;
import com.dorbelia.contract.databroker.DataBrokerContract;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.core.dataset.CommitAction;
import com.dorbelia.core.dataset.Dataset;
import com.dorbelia.core.state.State;
import com.dorbelia.framework.dataset.DatasetOperations;

import java.util.Map;

/**
 * Has only static code and no fields, so calls share nothing except the datasets and state passed
 * in.
 */
public class ContractUtils
{
    /**
     * Helper function to expose a DataBrokerContract object via a dataset
     * @param contractContainerDataset the dataset which has access to the contract
     * @param state the dorbelia state, required to be able to create child datasets
     * @param contract the actual objet that is to be contained within the dataset
     */
    public static void contractToDataset(Dataset contractContainerDataset, State state, DataBrokerContract contract)
    {
        // remove all the rows from our dataset - clearing it to hold contract information
        contractContainerDataset.deleteAllRows();
        // The interface is read once here and supplies all three operation groups used below.
        DataBrokerInterface brokerInterface = contract.getInterface();
        
        // set up the datasets & child datasets
        contractContainerDataset.createRow();
        // The contract name goes on the container's only row, which was created just above.
        contractContainerDataset.setCurrentRowField("name", contract.getName());
        // These child datasets are created once per call, before the loop. Every call operation's
        // parameters and metadata are then appended to the same two datasets, one row per map
        // entry, in the map's iteration order.
        Dataset callOperationsDataset = DatasetOperations.createChildDatasetAndView(state, contractContainerDataset, "call-operations");
        Dataset callOperationsParamsDataset = DatasetOperations.createChildDatasetAndView(state, callOperationsDataset, "parameters");
        Dataset callOperationsMetaDataset = DatasetOperations.createChildDatasetAndView(state, callOperationsDataset, "metadata");        
        // call operations
        Map<String, CallOperation> allCallOperations = brokerInterface.getAllCallOperations();
        for (String callOp : allCallOperations.keySet())
        {
            // One row per call operation. Its name comes from operation.getName(), not from the
            // map key used to look it up.
            callOperationsDataset.createRow();
            CallOperation operation = allCallOperations.get(callOp);
            callOperationsDataset.setCurrentRowField("name", operation.getName());
            // parameters
            Map<String, Parameter> allParameters = operation.getAllParameters();
            for (String param : allParameters.keySet())
            {
                Parameter parameter = allParameters.get(param);
                callOperationsParamsDataset.createRow();
                // The parameter row's name is the map key, not a value read from the Parameter.
                // For example, an entry "limit" mapped to a mandatory parameter gives a row with
                // name=limit and mandatory=yes.
                callOperationsParamsDataset.setCurrentRowField("name", param);
                callOperationsParamsDataset.setCurrentRowField("default-value", parameter.getDefaultValue());
                callOperationsParamsDataset.setCurrentRowField("type", parameter.getType());
                callOperationsParamsDataset.setCurrentRowField("mandatory", parameter.isMandatory()?"yes":"no");
            }
            // metadata
            Map<String, String> metadata = operation.getMetadata();
            for (String key : metadata.keySet())
            {
                // Metadata is copied as plain key/value rows, one per map entry.
                callOperationsMetaDataset.createRow();
                callOperationsMetaDataset.setCurrentRowField("key", key);
                callOperationsMetaDataset.setCurrentRowField("value", metadata.get(key));
            }
        }
        // populate operations
        Dataset populateOperationsDataset = DatasetOperations.createChildDatasetAndView(state, contractContainerDataset, "populate-operations");
        Dataset populateOperationsMetaDataset = DatasetOperations.createChildDatasetAndView(state, populateOperationsDataset, "metadata");        
        Dataset populateOperationsParamsDataset = DatasetOperations.createChildDatasetAndView(state, populateOperationsDataset, "parameters");
        Dataset populateOperationsInputFieldsDataset = DatasetOperations.createChildDatasetAndView(state, populateOperationsDataset, "input-fields");
        Dataset populateOperationsOutputFieldsDataset = DatasetOperations.createChildDatasetAndView(state, populateOperationsDataset, "output-fields");
        Map<String, PopulateOperation> allPopulateOperations = brokerInterface.getAllPopulateOperations();
        for (String popOp : allPopulateOperations.keySet())
        {
            populateOperationsDataset.createRow();
            PopulateOperation operation = allPopulateOperations.get(popOp);
            populateOperationsDataset.setCurrentRowField("name", operation.getName());
            // metadata
            Map<String, String> metadata = operation.getMetadata();
            for (String key : metadata.keySet())
            {
                populateOperationsMetaDataset.createRow();
                populateOperationsMetaDataset.setCurrentRowField("key", key);
                populateOperationsMetaDataset.setCurrentRowField("value", metadata.get(key));
            }
            // parameters
            Map<String, Parameter> allParameters = operation.getAllParameters();
            for (String param : allParameters.keySet())
            {
                Parameter parameter = allParameters.get(param);
                populateOperationsParamsDataset.createRow();
                populateOperationsParamsDataset.setCurrentRowField("name", param);
                populateOperationsParamsDataset.setCurrentRowField("default-value", parameter.getDefaultValue());
                populateOperationsParamsDataset.setCurrentRowField("type", parameter.getType());
                populateOperationsParamsDataset.setCurrentRowField("mandatory", parameter.isMandatory()?"yes":"no");
            }
            // input fields
            Map<String, Field> allInputFields = operation.getAllInputFields();
            // Input and output fields go to separate datasets with the same columns. A field name
            // that appears in both maps therefore yields one row in each.
            for (String name : allInputFields.keySet())
            {
                Field field = allInputFields.get(name);
                populateOperationsInputFieldsDataset.createRow();
                populateOperationsInputFieldsDataset.setCurrentRowField("name", name);
                // Field rows carry only the mandatory and key flags as "yes"/"no". Unlike
                // parameter rows, they store no type or default value.
                populateOperationsInputFieldsDataset.setCurrentRowField("mandatory", field.isMandatory()?"yes":"no");
                populateOperationsInputFieldsDataset.setCurrentRowField("key", field.isKey()?"yes":"no");
            }
            // output fields
            Map<String, Field> allOutputFields = operation.getAllOutputFields();
            for (String name : allOutputFields.keySet())
            {
                Field field = allOutputFields.get(name);
                populateOperationsOutputFieldsDataset.createRow();
                populateOperationsOutputFieldsDataset.setCurrentRowField("name", name);
                populateOperationsOutputFieldsDataset.setCurrentRowField("mandatory", field.isMandatory()?"yes":"no");
                populateOperationsOutputFieldsDataset.setCurrentRowField("key", field.isKey()?"yes":"no");
            }
        }
        // persistence operations 
        Dataset persistenceOperationsDataset = DatasetOperations.createChildDatasetAndView(state, contractContainerDataset, "persistence-operations");
        // The parameters, metadata and commit-actions datasets hang off the persistence-operations
        // dataset, and the commit-action field datasets hang off commit-actions, which gives a
        // two-level tree under it.
        Dataset persistenceOperationsParamsDataset = DatasetOperations.createChildDatasetAndView(state, persistenceOperationsDataset, "parameters");
        Dataset persistenceOperationsMetaDataset = DatasetOperations.createChildDatasetAndView(state, persistenceOperationsDataset, "metadata");
        Dataset commitActionsDataset = DatasetOperations.createChildDatasetAndView(state, persistenceOperationsDataset, "commit-actions");
        Dataset commitActionInputFieldsDataset = DatasetOperations.createChildDatasetAndView(state, commitActionsDataset, "input-fields");
        Dataset commitActionOutputFieldsDataset = DatasetOperations.createChildDatasetAndView(state, commitActionsDataset, "output-fields");
        // Exactly one persistence row is created, because the interface exposes a single
        // PersistenceOperations object. No fields are set on that row.
        persistenceOperationsDataset.createRow();
        PersistenceOperations persistenceOperations = brokerInterface.getPersistenceOperations();
        // metadata
        Map<String, String> metadata = persistenceOperations.getMetadata();
        for (String key : metadata.keySet())
        {
            persistenceOperationsMetaDataset.createRow();
            persistenceOperationsMetaDataset.setCurrentRowField("key", key);
            persistenceOperationsMetaDataset.setCurrentRowField("value", metadata.get(key));
        }
        // parameters
        Map<String, Parameter> allParameters = persistenceOperations.getAllParameters();
        for (String param : allParameters.keySet())
        {
            Parameter parameter = allParameters.get(param);
            persistenceOperationsParamsDataset.createRow();
            persistenceOperationsParamsDataset.setCurrentRowField("name", param);
            persistenceOperationsParamsDataset.setCurrentRowField("default-value", parameter.getDefaultValue());
            persistenceOperationsParamsDataset.setCurrentRowField("type", parameter.getType());
            persistenceOperationsParamsDataset.setCurrentRowField("mandatory", parameter.isMandatory()?"yes":"no");
        }
        // finally all the commit actions defined
        Map<CommitAction, ContractCommitAction> contractCommitActions = persistenceOperations.getContractCommitActions();
        // The commit-action map is keyed by CommitAction, but the row's action column is written
        // from the value's getType().getActionString(), not from the key.
        for (CommitAction action : contractCommitActions.keySet())
        {
            ContractCommitAction contractCommitAction = contractCommitActions.get(action);
            commitActionsDataset.createRow();
            commitActionsDataset.setCurrentRowField("action", contractCommitAction.getType().getActionString());
            // then all the input fields for these contract commit actions
            Map<String, Field> allInputFields = contractCommitAction.getAllInputFields();
            for (String name : allInputFields.keySet())
            {
                Field field = allInputFields.get(name);
                // Input fields of every commit action are appended to the single input-fields
                // dataset created under commit-actions; output fields likewise go to
                // output-fields.
                commitActionInputFieldsDataset.createRow();
                commitActionInputFieldsDataset.setCurrentRowField("name", name);
                commitActionInputFieldsDataset.setCurrentRowField("mandatory", field.isMandatory()?"yes":"no");
                commitActionInputFieldsDataset.setCurrentRowField("key", field.isKey()?"yes":"no");
            }
            // as well as all output fields!
            Map<String, Field> allOutputFields = contractCommitAction.getAllOutputFields();
            for (String name : allOutputFields.keySet())
            {
                Field field = allOutputFields.get(name);
                commitActionOutputFieldsDataset.createRow();
                commitActionOutputFieldsDataset.setCurrentRowField("name", name);
                commitActionOutputFieldsDataset.setCurrentRowField("mandatory", field.isMandatory()?"yes":"no");
                commitActionOutputFieldsDataset.setCurrentRowField("key", field.isKey()?"yes":"no");
            }
        }
    }
}
