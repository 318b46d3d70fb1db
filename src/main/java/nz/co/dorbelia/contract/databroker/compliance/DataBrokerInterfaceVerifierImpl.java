/*
 * Compares a contract data broker interface against an implementation and collects every
 * difference into one VerifyResultImpl rather than stopping at the first.
 * compareDataBrokerInterfaces first rejects null inputs. It then runs three passes in a fixed
 * order (populate operations, call operations, data source bindings), and each pass writes into
 * the same result. Populate and call operations share one generic path, checkOperations, in which
 * a stateless helper supplies the type-specific map, name, parameter map and result tag. Each pass
 * first validates the shape of both maps: the map is not null, keys are non-empty and lowercase,
 * and each key matches the stored name. Only after that does it match entries by key and report
 * missing, unexpected and mismatched items.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.component.databroker.CallOperation;
import com.dorbelia.component.databroker.DataSourceBinding;
import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.component.databroker.PopulateOperation;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.contract.databroker.compliance.DataBrokerInterfaceVerifier;
import com.dorbelia.contract.databroker.compliance.VerifyResult;

import java.util.Map;
import java.util.Set;

/**
 * Databroker verification exposes the following public interface:
 *
 * {@link #compareDataBrokerInterfaces(DataBrokerInterface, DataBrokerInterface)}
 *
 */
public class DataBrokerInterfaceVerifierImpl implements DataBrokerInterfaceVerifier
{
    // Stateless helpers that let populate and call operations share the same checking code
    private static class PopulateOperationHelper implements OperationTypeHelper<PopulateOperation>
    {
        // specify once and for all:
        public static final PopulateOperationHelper INSTANCE = new PopulateOperationHelper();

        /**
         * Called once with the contract and once with the implementation. A null return is
         * reported as a problem by checkOperations rather than dereferenced.
         */
        public Map<String, PopulateOperation> getOperationMap(DataBrokerInterface t)
        {
            return t.getAllPopulateOperations();
        }

        public String getOperationName(PopulateOperation o)
        {
            // Compared with the map key during validation; a mismatch marks the whole map invalid
            // and stops the pass.
            return o.getName();
        }

        public Map<String, Parameter> getParametersMap(PopulateOperation o)
        {
            return o.getAllParameters();
        }

        /**
         * Tags every OperationInfoImpl and ProblemOperationInfoImpl created in a populate pass, so
         * they can be told apart from call-pass entries in the shared result.
         */
        public VerifyResult.OperationType getOperationType()
        {
            return VerifyResult.OperationType.POPULATE;
        }
    }

    /**
     * Mirror of PopulateOperationHelper for call operations. Only the map source and the CALL tag
     * differ, so both kinds of operation follow identical rules.
     */
    private static class CallOperationHelper implements OperationTypeHelper<CallOperation>
    {
        // specify once and for all:
        public static final CallOperationHelper INSTANCE = new CallOperationHelper();

        public Map<String, CallOperation> getOperationMap(DataBrokerInterface t)
        {
            return t.getAllCallOperations();
        }

        public String getOperationName(CallOperation o)
        {
            return o.getName();
        }

        public Map<String, Parameter> getParametersMap(CallOperation o)
        {
            return o.getAllParameters();
        }

        public VerifyResult.OperationType getOperationType()
        {
            return VerifyResult.OperationType.CALL;
        }
    }


    /**
     * Always returns a result, even for null inputs: in that case a single data broker problem is
     * recorded and no pass runs. Otherwise all three passes run regardless of what earlier ones
     * found, so one call reports problems across operations and bindings together.
     */
    public VerifyResult compareDataBrokerInterfaces(DataBrokerInterface contract,
                                                    DataBrokerInterface implementation)
    {
        // Every pass appends to this one instance. It is created per call, so the verifier keeps
        // no state between calls.
        VerifyResultImpl result = new VerifyResultImpl();

        // Check for issues if contract or implementation are null
        if (contract == null)
        {
            // Each null input yields exactly one problem and an otherwise empty result. The
            // contract is checked first, so if both are null only the contract problem is
            // recorded.
            result.addDataBrokerProblem(new ProblemInfoImpl("Unable to verify because contract supplied null " + DataBrokerInterface.class.getSimpleName()));
            return result;
        }

        if (implementation == null)
        {
            result.addDataBrokerProblem(new ProblemInfoImpl("Unable to verify because implementation supplied null " + DataBrokerInterface.class.getSimpleName()));
            return result;
        }

        // First check populate operations
        checkPopulateOperations(contract, implementation, result);

        // Then check call operations
        checkCallOperations(contract, implementation, result);

        // Then check all data source bindings
        checkDataSourceBindings(contract, implementation, result);

        return result;
    }


    private void checkPopulateOperations(DataBrokerInterface contract,
                                         DataBrokerInterface implementation,
                                         VerifyResultImpl result)
    {
        // The shared singleton helper can be reused across calls and threads of checking because
        // the helpers have no fields.
        checkOperations(contract, implementation, result, PopulateOperationHelper.INSTANCE);
    }

    private void checkCallOperations(DataBrokerInterface contract,
                                     DataBrokerInterface implementation,
                                     VerifyResultImpl result)
    {
        checkOperations(contract, implementation, result, CallOperationHelper.INSTANCE);
    }

    /**
     * Generic over the operation type O; the helper is the only source of type-specific knowledge.
     * Order matters: null-map checks come first, then validation of the contract entries, then
     * validation of the implementation entries, and only if both pass does key matching run. An
     * invalid contract map stops the pass before the implementation map is even validated, so
     * implementation shape problems surface only once the contract is clean.
     */
    private <O> void checkOperations(DataBrokerInterface contract,
                                     DataBrokerInterface implementation,
                                     VerifyResultImpl result,
                                     OperationTypeHelper<O> helper)
    {
        Map<String, O> expectedOperations = helper.getOperationMap(contract);

        // Check null operations
        if (expectedOperations == null)
        {
            // The name is null because the problem concerns the map as a whole, not one operation.
            result.addProblemOperation(new ProblemOperationInfoImpl(
                    null, helper.getOperationType(), "Invalid contract: null operations map"));

            // Unable to check operations when we didn't get an operation map
            return;
        }

        // Fetched only after the contract map proved non-null, so a null contract map is reported
        // alone even when the implementation map is also null.
        Map<String, O> actualOperations = helper.getOperationMap(implementation);

        // Check null operations
        if (actualOperations == null)
        {
            result.addProblemOperation(new ProblemOperationInfoImpl(
                    null, helper.getOperationType(), "Implementation error: null operations map"));

            // Unable to check operations when we didn't get an operation map
            return;
        }

        // Validation must pass before matching because the matching loops rely on every key and
        // every value being non-null; a get that returns null can then only mean the key is
        // absent.
        Set<Map.Entry<String, O>> expectedEntries = expectedOperations.entrySet();
        if (!validateOperationEntries(expectedEntries, result, helper, "Invalid contract"))
        {
            // Unable to proceed when there are problems in the expected operations map
            return;
        }

        Set<Map.Entry<String, O>> actualEntries = actualOperations.entrySet();
        if (!validateOperationEntries(actualEntries, result, helper, "Implementation error"))
        {
            // Unable to proceed when there are problems in the actual operations map
            return;
        }

        // Check each of the expected operations
        for (Map.Entry<String, O> expectedEntry : expectedEntries)
        {
            String expectedMapName = expectedEntry.getKey();

            O expectedOperation = expectedEntry.getValue();

            // Example: contract keys {getuser, listorders} and implementation keys {getuser,
            // deleteorder}. listorders is reported missing here, getuser is compared parameter by
            // parameter, and deleteorder is reported unexpected in the next loop.
            O actualOperation = actualOperations.get(expectedMapName);
            if (actualOperation == null)
            {
                // No parameter comparison is attempted for an operation the implementation lacks.
                result.addMissingOperation(new OperationInfoImpl(expectedMapName, helper.getOperationType()));
            }
            else
            {
                // Parameter maps are fetched from both sides only for names present in both. Their
                // null and shape checks happen inside checkOperationParameters, separately for
                // each operation.
                checkOperationParameters(helper.getParametersMap(expectedOperation),
                                         helper.getParametersMap(actualOperation),
                                         expectedMapName,
                                         helper.getOperationType(),
                                         result);
            }
        }

        // Now also ensure there are no unexpected operations
        for (Map.Entry<String, O> actualEntry : actualEntries)
        {
            String actualMapName = actualEntry.getKey();

            // Keys already matched in the first loop are found here and skipped, so only
            // implementation-only names are reported.
            O expectedOperation = expectedOperations.get(actualMapName);
            if (expectedOperation == null)
            {
                result.addUnexpectedOperation(new OperationInfoImpl(actualMapName, helper.getOperationType()));
            }
        }
    }

    /**
     * Scans every entry even after a failure, so all bad entries are reported in one run. The
     * first failing rule for an entry wins via continue, so each entry yields at most one problem.
     * Rules apply in this order: null key, empty key, null value, non-lowercase key, then key not
     * equal to the operation's own name. Returns false if any entry failed.
     */
    private <O> boolean validateOperationEntries(Set<Map.Entry<String, O>> entries,
                                                 VerifyResultImpl result,
                                                 OperationTypeHelper<O> helper,
                                                 String problemPrefix)
    {
        boolean valid = true;

        for (Map.Entry<String, O> entry : entries)
        {
            String mapName = entry.getKey();

            if (mapName == null)
            {
                result.addProblemOperation(new ProblemOperationInfoImpl(
                        null, helper.getOperationType(), problemPrefix + ": null operation name in operations map"));
                valid = false;
                continue;
            }

            // isEmpty dereferences its argument, which is safe only because the null key was
            // handled just above.
            if (isEmpty(mapName))
            {
                result.addProblemOperation(new ProblemOperationInfoImpl(
                        mapName, helper.getOperationType(), problemPrefix + ": empty operation name in operations map"));
                valid = false;
                continue;
            }

            O operation = entry.getValue();
            if (operation == null)
            {
                result.addProblemOperation(new ProblemOperationInfoImpl(
                        mapName, helper.getOperationType(), problemPrefix + ": null operation value in operations map"));
                valid = false;
                continue;
            }

            // Lowercase is checked before the name match. So a key 'GetUser' for an operation
            // named 'getuser' is reported as non-lowercase, not as a name mismatch.
            if (!isLowerCase(mapName))
            {
                result.addProblemOperation(new ProblemOperationInfoImpl(
                        mapName, helper.getOperationType(), problemPrefix + ": non-lowercase operation name in operations map"));
                valid = false;
                continue;
            }

            String operationName = helper.getOperationName(operation);
            // mapName is known to be non-null here, so equals returns false rather than throwing
            // when the operation reports a null name.
            if (!mapName.equals(operationName))
            {
                result.addProblemOperation(new ProblemOperationInfoImpl(
                        mapName, helper.getOperationType(), problemPrefix + ": operation name '" + operationName +
                                "' does not match its operations map key '" + mapName + "'"));
                valid = false;
                continue;
            }
        }

        return valid;
    }

    /**
     * All parameter problems for one operation go into a single
     * ProblemParametersOperationInfoImpl. It is added to the result at most once, either on an
     * early return or at the end, and only when something was wrong. Null maps are instead
     * reported as operation problems, since there are no parameters to attach them to.
     */
    private void checkOperationParameters(Map<String, Parameter> expectedParameters,
                                          Map<String, Parameter> actualParameters,
                                          String operationName,
                                          VerifyResult.OperationType operationType,
                                          VerifyResultImpl result)
    {
        // Same null order as for operations: once a null contract map is reported, the
        // implementation map is not inspected.
        if (expectedParameters == null)
        {
            result.addProblemOperation(new ProblemOperationInfoImpl(
                    operationName, operationType, "Invalid contract: null parameters map"));

            // Unable to check parameters when we didn't get a parameter map
            return;
        }

        if (actualParameters == null)
        {
            result.addProblemOperation(new ProblemOperationInfoImpl(
                    operationName, operationType, "Implementation error: null parameters map"));

            // Unable to check parameters when we didn't get a parameter map
            return;
        }

        // Parameter problems are collected here and only added to the result if any are found
        ProblemParametersOperationInfoImpl paramsResult = new ProblemParametersOperationInfoImpl(operationName, operationType);
        Set<Map.Entry<String, Parameter>> expectedEntries = expectedParameters.entrySet();
        // If the contract parameters are invalid, the implementation parameters are neither
        // validated nor matched, but the problems already collected are still attached to the
        // result.
        if (!validateParameterEntries(expectedEntries, paramsResult, "Invalid contract"))
        {
            result.addProblemParametersOperation(paramsResult);

            // Unable to proceed when there are problems in the expected parameters map
            return;
        }

        Set<Map.Entry<String, Parameter>> actualEntries = actualParameters.entrySet();
        if (!validateParameterEntries(actualEntries, paramsResult, "Implementation error"))
        {
            result.addProblemParametersOperation(paramsResult);

            // Unable to proceed when there are problems in the actual parameters map
            return;
        }

        // Tracks only mismatches found by matching; the validation steps above returned on their
        // own failures.
        boolean valid = true;

        // Check each of the expected parameters
        for (Map.Entry<String, Parameter> expectedEntry : expectedEntries)
        {
            String expectedMapName = expectedEntry.getKey();

            Parameter expectedParameter = expectedEntry.getValue();

            // A null here reliably means absence, because validation rejected null parameter
            // values.
            Parameter actualParameter = actualParameters.get(expectedMapName);
            if (actualParameter == null)
            {
                paramsResult.addMissingParameter(new ParameterInfoImpl(expectedMapName));
                valid = false;
            }
            else
            {
                // checkParameter records its own problems into paramsResult and returns false if
                // it found any.
                if (!checkParameter(expectedParameter, actualParameter, expectedMapName, paramsResult))
                {
                    valid = false;
                }
            }
        }

        // Now also ensure there are no unexpected parameters
        for (Map.Entry<String, Parameter> actualEntry : actualEntries)
        {
            String actualMapName = actualEntry.getKey();

            Parameter expectedParameter = expectedParameters.get(actualMapName);
            if (expectedParameter == null)
            {
                // One extra implementation parameter makes the operation fail even when every
                // expected parameter matched.
                paramsResult.addUnexpectedParameter(new ParameterInfoImpl(actualMapName));
                valid = false;
            }
        }

        // If after all that, there were problems with parameters, make sure we add them to the result
        if (!valid)
        {
            result.addProblemParametersOperation(paramsResult);
        }
    }

    /**
     * Only a null key, an empty key or a null value skips the remaining rules. Once the value is
     * known to be non-null, the name, type and default-value rules all run, so one entry can yield
     * several problems. Example: a key 'Id' whose parameter has an empty type and is mandatory
     * with default '0' produces three problems: non-lowercase name, empty type and unused default.
     */
    private boolean validateParameterEntries(Set<Map.Entry<String, Parameter>> entries,
                                             ProblemParametersOperationInfoImpl result,
                                             String problemPrefix)
    {
        boolean valid = true;

        for (Map.Entry<String, Parameter> entry : entries)
        {
            String mapName = entry.getKey();

            if (mapName == null)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        null, problemPrefix + ": null parameter name in parameters map"));
                valid = false;
                continue;
            }

            if (isEmpty(mapName))
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": empty parameter name in parameters map"));
                valid = false;
                continue;
            }

            Parameter parameter = entry.getValue();
            if (parameter == null)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": null parameter value in parameters map"));
                valid = false;
                continue;
            }

            // The name match is checked only for lowercase keys, so a key that fails the lowercase
            // rule never also reports a name mismatch.
            if (!isLowerCase(mapName))
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": non-lowercase parameter name in parameters map"));
                valid = false;
            }
            else
            {
                String parameterName = parameter.getName();
                if (!mapName.equals(parameterName))
                {
                    result.addProblemParameter(new ProblemParameterInfoImpl(
                            mapName, problemPrefix + ": parameter name '" + parameterName +
                                     "' does not match its parameters map key '" + mapName + "'"));
                    valid = false;
                }
            }

            // The type must be non-null, non-empty and lowercase. Passing this is what lets
            // checkParameter call expectedType.equals without its own null check.
            String parameterType = parameter.getType();
            if (parameterType == null)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": null parameter type"));
                valid = false;
            }
            else if (isEmpty(parameterType))
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": empty parameter type"));
                valid = false;
            }
            else if (!isLowerCase(parameterType))
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": non-lowercase parameter type '" + parameterType + "'"));
                valid = false;
            }

            String defaultValue = parameter.getDefaultValue();
            // A mandatory parameter with a default is rejected because the default could never
            // apply. A non-mandatory parameter may have a default or none.
            if (defaultValue != null && parameter.isMandatory())
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        mapName, problemPrefix + ": default value '" + defaultValue +
                                 "' is set but parameter is mandatory so default never used"));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Runs only after both parameter maps passed validation, so both types are non-null lowercase
     * strings. Compares the type first, then the mandatory flag, then the default values. A type
     * mismatch still lets the later checks run.
     */
    private boolean checkParameter(Parameter expectedParameter, Parameter actualParameter,
                                   String paramName, ProblemParametersOperationInfoImpl result)
    {
        boolean valid = true;

        String expectedType = expectedParameter.getType();
        String actualType = actualParameter.getType();
        // The comparison is exact, but since both sides were checked to be lowercase, a difference
        // in case alone cannot occur here.
        if (!expectedType.equals(actualType))
        {
            result.addProblemParameter(new ProblemParameterInfoImpl(
                    paramName, "Implementation mismatch: wrong parameter type, expected '" +
                               expectedType + "', got '" + actualType + "'"));
            valid = false;
        }

        // If either expected or actual parameter is marked as mandatory, but not both, then that's an error
        boolean expectedMandatory = expectedParameter.isMandatory();
        boolean actualMandatory = actualParameter.isMandatory();
        // After validation a mandatory parameter has no default. So once the flags differ, the
        // defaults are not compared and the method returns false at once.
        if (expectedMandatory)
        {
            if (!actualMandatory)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        paramName, "Implementation mismatch: parameter should be marked as mandatory"));
                // Default values are not compared once the mandatory flags differ
                return false;
            }
        }
        else
        {
            if (actualMandatory)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        paramName, "Implementation mismatch: parameter is unexpectedly marked as mandatory"));
                // Default values are not compared once the mandatory flags differ
                return false;
            }
        }

        // Reached only when both mandatory flags agree. Both defaults null, or both set and equal,
        // is fine; otherwise a problem is recorded. Example: expected '10' and actual '20' report
        // a wrong default value, while expected '10' and actual null report that the default is
        // not set.
        String expectedDefaultValue = expectedParameter.getDefaultValue();
        String actualDefaultValue = actualParameter.getDefaultValue();
        if (expectedDefaultValue != null)
        {
            if (actualDefaultValue != null)
            {
                if (expectedDefaultValue.equals(actualDefaultValue))
                {
                    // Both have the same default value
                    // No problem
                }
                else
                {
                    result.addProblemParameter(new ProblemParameterInfoImpl(
                            paramName, "Implementation mismatch: wrong default value, expected '" +
                                       expectedDefaultValue + "', got '" + actualDefaultValue + "'"));
                    valid = false;
                }
            }
            else
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        paramName, "Implementation mismatch: default value not set, expected '" +
                                   expectedDefaultValue + "'"));
                valid = false;
            }
        }
        else
        {
            if (actualDefaultValue != null)
            {
                result.addProblemParameter(new ProblemParameterInfoImpl(
                        paramName, "Implementation mismatch: default value unexpectedly set"));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Same structure as checkOperations, but bindings have no parameters. Instead, the required
     * flag of each binding present on both sides is compared. Problems go straight into the
     * result, one per mismatch.
     */
    private void checkDataSourceBindings(DataBrokerInterface contract,
                                         DataBrokerInterface implementation,
                                         VerifyResultImpl result)
    {
        Map<String, DataSourceBinding> expectedDataSourceBindings = contract.getAllDataSourceBindings();

        // Check null datasource bindings
        if (expectedDataSourceBindings == null)
        {
            result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                    null, "Invalid contract: null datasource bindings map"));

            // Unable to check datasource bindings when we didn't get a datasource bindings map
            return;
        }

        Map<String, DataSourceBinding> actualDataSourceBindings = implementation.getAllDataSourceBindings();

        // Check null datasource bindings
        if (actualDataSourceBindings == null)
        {
            result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                    null, "Implementation error: null datasource bindings map"));

            // Unable to check datasource bindings when we didn't get a datasource bindings map
            return;
        }

        Set<Map.Entry<String, DataSourceBinding>> expectedEntries = expectedDataSourceBindings.entrySet();
        if (!validateDataSourceBindingEntries(expectedEntries, result, "Invalid contract"))
        {
            // Unable to proceed when there are problems in the expected datasource bindings map
            return;
        }

        Set<Map.Entry<String, DataSourceBinding>> actualEntries = actualDataSourceBindings.entrySet();
        if (!validateDataSourceBindingEntries(actualEntries, result, "Implementation error"))
        {
            // Unable to proceed when there are problems in the actual datasource bindings map
            return;
        }

        // Check each of the expected datasource bindings
        for (Map.Entry<String, DataSourceBinding> expectedEntry : expectedEntries)
        {
            String expectedMapName = expectedEntry.getKey();

            DataSourceBinding expectedDataSourceBinding = expectedEntry.getValue();

            // Validation rejected null binding values, so null here means the key is absent from
            // the implementation.
            DataSourceBinding actualDataSourceBinding = actualDataSourceBindings.get(expectedMapName);
            if (actualDataSourceBinding == null)
            {
                result.addMissingDataSourceBinding(new DataSourceBindingInfoImpl(expectedMapName));
            }
            else
            {
                // Any difference in the required flag is a mismatch; the two branches only choose
                // which message to record.
                boolean expectedRequired = expectedDataSourceBinding.isRequired();
                boolean actualRequired = actualDataSourceBinding.isRequired();
                if (expectedRequired)
                {
                    if (!actualRequired)
                    {
                        result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                                expectedMapName, "Implementation mismatch: datasource binding is not marked as required"));
                    }
                }
                else
                {
                    if (actualRequired)
                    {
                        result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                                expectedMapName, "Implementation mismatch: datasource binding is unexpectedly marked as required"));
                    }
                }
            }
        }

        // Now also ensure there are no unexpected datasource bindings
        for (Map.Entry<String, DataSourceBinding> actualEntry : actualEntries)
        {
            String actualMapName = actualEntry.getKey();

            DataSourceBinding expectedDataSourceBinding = expectedDataSourceBindings.get(actualMapName);
            if (expectedDataSourceBinding == null)
            {
                result.addUnexpectedDataSourceBinding(new DataSourceBindingInfoImpl(actualMapName));
            }
        }
    }

    /**
     * Same rules and order as validateOperationEntries, with the binding's data source name in
     * place of the operation name. Each entry reports at most one problem.
     */
    private boolean validateDataSourceBindingEntries(Set<Map.Entry<String, DataSourceBinding>> entries,
                                                     VerifyResultImpl result,
                                                     String problemPrefix)
    {
        boolean valid = true;

        for (Map.Entry<String, DataSourceBinding> entry : entries)
        {
            String mapName = entry.getKey();

            if (mapName == null)
            {
                result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                        null, problemPrefix + ": null datasource binding name in datasource bindings map"));
                valid = false;
                continue;
            }

            if (isEmpty(mapName))
            {
                result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                        mapName, problemPrefix + ": empty datasource binding name in datasource bindings map"));
                valid = false;
                continue;
            }

            DataSourceBinding dataSourceBinding = entry.getValue();
            if (dataSourceBinding == null)
            {
                result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                        mapName, problemPrefix + ": null datasource binding value in datasource bindings map"));
                valid = false;
                continue;
            }

            if (!isLowerCase(mapName))
            {
                result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                        mapName, problemPrefix + ": non-lowercase datasource binding name in datasource bindings map"));
                valid = false;
                continue;
            }

            // Bindings are identified by getDataSourceName, which must equal the map key exactly.
            String dataSourceBindingName = dataSourceBinding.getDataSourceName();
            if (!mapName.equals(dataSourceBindingName))
            {
                result.addProblemDataSourceBinding(new ProblemDataSourceBindingInfoImpl(
                        mapName, problemPrefix + ": datasource binding name '" + dataSourceBindingName +
                                 "' does not match its datasource bindings map key '" + mapName + "'"));
                valid = false;
                continue;
            }
        }

        return valid;
    }

    /**
     * Precondition: s is non-null. Every caller checks for null before calling.
     */
    private boolean isEmpty(String s)
    {
        return s.length() == 0;
    }

    /**
     * True when lowercasing changes nothing. For example, 'getuser' and 'get_user2' pass while
     * 'getUser' fails; characters that have no case always pass.
     */
    private boolean isLowerCase(String s)
    {
        return s.toLowerCase().equals(s);
    }

    // Basic interface to abstract operation type
    private interface OperationTypeHelper<O>
    {
        Map<String, O> getOperationMap(DataBrokerInterface t);
        /**
         * Must return the name the operation reports for itself, because validation compares it
         * with the map key.
         */
        String getOperationName(O o);
        /**
         * Called only for operations present on both sides. A null return is reported by
         * checkOperationParameters.
         */
        Map<String, Parameter> getParametersMap(O o);
        VerifyResult.OperationType getOperationType();
    }
}
