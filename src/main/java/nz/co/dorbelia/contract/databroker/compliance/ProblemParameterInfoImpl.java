/*
 * Holds one parameter problem: the parameter's map key and a message, both final. The name is null
 * when the map key itself was null.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

public class ProblemParameterInfoImpl implements VerifyResult.ProblemParameterInfo
{
    private final String parameterName;
    private final String problemDescription;

    public ProblemParameterInfoImpl(String parameterName, String problemDescription) {
        this.parameterName = parameterName;
        this.problemDescription = problemDescription;
    }

    public String getName() {
        return parameterName;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    /**
     * Formats as the quoted name, ' : ', then the message, the same layout used for binding
     * problems.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("'");
        b.append(parameterName);
        b.append("' : ");
        b.append(problemDescription);
        return b.toString();
    }
}
