/*
 * Checks at run time the parameter names supplied in a populate request against the named populate
 * operation of a data broker interface. Returns null when the interface has no operation with the
 * requested name. Otherwise it returns a result listing declared parameters absent from the
 * request and request parameters the operation does not declare. Only names are compared, not
 * values, types or mandatory flags, so every declared parameter that is not supplied is listed as
 * missing.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.component.databroker.PopulateOperation;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.contract.databroker.PopulateOperationVerifyResultImpl;
import com.dorbelia.contract.databroker.compliance.PopulateOperationVerifyResult;
import com.dorbelia.core.databroker.DataBroker;
import com.dorbelia.core.dataset.Dataset;

import java.util.Map;

import nz.co.dorbelia.component.databroker.ParameterImpl;

public class DatabrokerRuntimeInterfaceVerifier {
    public static PopulateOperationVerifyResult verifyPopulateOperation(final DataBrokerInterface brokerInterface, final DataBroker.PopulateDatasetContext context, Dataset dataset) {
        boolean operationExists = brokerInterface.getAllPopulateOperations().containsKey(context.getOperationName());

        if (operationExists) {
            PopulateOperation populateOperation = brokerInterface.getAllPopulateOperations().get(context.getOperationName());

            final Map<String, String> operationParameters = context.getParameters();

            final PopulateOperationVerifyResult verifyresult = new PopulateOperationVerifyResultImpl();
            for (String paramName: populateOperation.getAllParameters().keySet()) {
                if (!operationParameters.containsKey(paramName)) {
                   // The declared Parameter object is stored, so callers can see its type and
                   // default.
                   verifyresult.getMissingParameters().put(paramName, populateOperation.getAllParameters().get(paramName));
                }
            }

            for (String paramName: operationParameters.keySet()) {
                if (!populateOperation.getAllParameters().containsKey(paramName)) {
                    // Unexpected names have no declaration, so a ParameterImpl is built from just
                    // the supplied name, with string as its type.
                    verifyresult.getUnexpectedParameters().put(paramName, new ParameterImpl(paramName, "string", null, false));
                }
            }
            return verifyresult;
        }

        return null;
    }
}
