package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

/**
 * Immutable record of one missing or unexpected parameter, identified by its name.
 */
public class ParameterInfoImpl implements VerifyResult.ParameterInfo
{
    private final String parameterName;

    public ParameterInfoImpl(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getName() {
        return parameterName;
    }

    /**
     * Formats as the quoted name. A null name prints as 'null'.
     */
    public String toString() {
        return "'" + parameterName + "'";
    }
}
