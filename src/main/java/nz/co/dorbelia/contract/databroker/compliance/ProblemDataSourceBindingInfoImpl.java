/*
 * Holds one data source binding problem: the binding's map key and a message. Both fields are
 * final. The name is null when the problem concerns the whole bindings map, or an entry whose key
 * was null, rather than a named binding.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

public class ProblemDataSourceBindingInfoImpl implements VerifyResult.ProblemDataSourceBindingInfo
{
    private final String dataSourceBindingName;
    private final String problemDescription;

    public ProblemDataSourceBindingInfoImpl(String dataSourceBindingName,
                                            String problemDescription)
    {
        this.dataSourceBindingName = dataSourceBindingName;
        this.problemDescription = problemDescription;
    }

    public String getName() {
        return dataSourceBindingName;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    /**
     * Formats as the quoted name, then ' : ', then the message. With a null name this reads 'null'
     * : followed by the message, since StringBuilder appends null as the text null.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("'");
        b.append(dataSourceBindingName);
        b.append("' : ");
        b.append(problemDescription);
        return b.toString();
    }
}
