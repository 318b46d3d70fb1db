/*
 * Holds one problem with an operation or an operations map, together with its populate or call
 * tag; all fields are final. The verifier passes a null name when the problem concerns the whole
 * map, such as a null map or a null key, and passes the map key otherwise.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

public class ProblemOperationInfoImpl implements VerifyResult.ProblemOperationInfo
{
    private final String operationName;
    private final VerifyResult.OperationType operationType;
    private final String problemDescription;

    public ProblemOperationInfoImpl(String operationName,
                                    VerifyResult.OperationType operationType,
                                    String problemDescription) {
        this.operationName = operationName;
        this.operationType = operationType;
        this.problemDescription = problemDescription;
    }

    public VerifyResult.OperationType getOperationType() { return operationType; }

    public String getName() { return operationName; }

    public String getProblemDescription() { return problemDescription; }

    /**
     * Formats as the type, a space, the quoted name, ' : ', then the message. A null name prints
     * inside the quotes as null.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(operationType);
        b.append(" '");
        b.append(operationName);
        b.append("' : ");
        b.append(problemDescription);
        return b.toString();
    }
}
