/*
 * Holds a problem message tied to no operation, parameter or binding, such as a null interface
 * passed to verification. toString returns the message alone.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

public class ProblemInfoImpl implements VerifyResult.ProblemInfo
{
    private final String problemDescription;

    public ProblemInfoImpl(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public String getProblemDescription() { return problemDescription; }

    public String toString() { return problemDescription; }
}
