package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

/**
 * Immutable record of one missing or unexpected datasource binding, identified by its name.
 */
public class DataSourceBindingInfoImpl implements VerifyResult.DataSourceBindingInfo
{
    private final String dataSourceBindingName;

    public DataSourceBindingInfoImpl(String dataSourceBindingName) {
        this.dataSourceBindingName = dataSourceBindingName;
    }

    public String getName() {
        return dataSourceBindingName;
    }

    /**
     * Formats as the quoted name. A null name prints as 'null'.
     */
    public String toString() {
        return "'" + dataSourceBindingName + "'";
    }
}
