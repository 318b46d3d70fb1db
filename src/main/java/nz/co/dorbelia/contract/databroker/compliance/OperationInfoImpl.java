/*
 * Names one populate or call operation in a verification result; the verifier uses it for
 * operations missing from, or unexpected in, an implementation. Both fields are final, so an
 * instance never changes after construction.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

public class OperationInfoImpl implements VerifyResult.OperationInfo
{
    private final String operationName;
    private final VerifyResult.OperationType operationType;

    public OperationInfoImpl(String operationName, VerifyResult.OperationType operationType) {
        this.operationName = operationName;
        this.operationType = operationType;
    }

    public String getName() { return operationName; }

    public VerifyResult.OperationType getOperationType() { return operationType; }

    /**
     * Gives the type's string form, a space, then the name in single quotes. A null name prints as
     * null inside the quotes.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(operationType);
        b.append(" ");
        b.append("'");
        b.append(operationName);
        b.append("'");
        return b.toString();
    }
}
