/*
 * Accumulates, for one named and typed operation, three lists of parameter findings: problem,
 * missing and unexpected parameters. Only code in this package can grow the lists, through the
 * package-private add methods. Outside callers read them through getters that wrap each list in an
 * unmodifiable view, so later additions still show through. toString renders a header and then
 * only the non-empty lists.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProblemParametersOperationInfoImpl implements VerifyResult.ProblemParametersOperationInfo {
    private final String operationName;
    private final VerifyResult.OperationType operationType;
    private final List<VerifyResult.ParameterInfo> missingParameters;
    private final List<VerifyResult.ParameterInfo> unexpectedParameters;
    private final List<VerifyResult.ProblemParameterInfo> problemParameters;

    /**
     * Name and type are stored as given, with no null check; a null name later prints as 'null'.
     */
    public ProblemParametersOperationInfoImpl(String operationName, VerifyResult.OperationType operationType) {
        this.operationName = operationName;
        this.operationType = operationType;
        missingParameters = new LinkedList<>();
        unexpectedParameters = new LinkedList<>();
        problemParameters = new LinkedList<>();
    }

    public VerifyResult.OperationType getOperationType() {
        return operationType;
    }

    public String getName() {
        return operationName;
    }

    public List<VerifyResult.ParameterInfo> getMissingParameters() {
        return Collections.unmodifiableList(missingParameters);
    }

    void addMissingParameter(VerifyResult.ParameterInfo parameter) {
        missingParameters.add(parameter);
    }

    public List<VerifyResult.ParameterInfo> getUnexpectedParameters() {
        return Collections.unmodifiableList(unexpectedParameters);
    }

    void addUnexpectedParameter(VerifyResult.ParameterInfo parameter) {
        unexpectedParameters.add(parameter);
    }

    public List<VerifyResult.ProblemParameterInfo> getProblemParameters() {
        return Collections.unmodifiableList(problemParameters);
    }

    void addProblemParameter(VerifyResult.ProblemParameterInfo parameter) {
        problemParameters.add(parameter);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
		result.append(operationType).append(" ");
        result.append("'").append(operationName).append("'");

        // The two arrays pair each list with the title at the same index, so they must stay the
        // same length and aligned; their order is the print order.
        List[] lists = new List[] {problemParameters, missingParameters, unexpectedParameters};
        String[] titles = new String[] {"Parameters With Problems", "Missing Parameters", "Unexpected Parameters"};
        for (int i=0;i<lists.length;i++) {
            List list = lists[i];
            String title = titles[i];
            // Empty lists are skipped entirely. An operation with one missing parameter p renders
            // as "TYPE 'name'", then a line of four spaces plus "Missing Parameters:", then a line
            // of six spaces plus p.
            if (!list.isEmpty()) {
                result.append("\n    ").append(title).append(":");
                for  (Object o : list) {
                    result.append("\n      ").append(o);
                }
            }
        }
        return result.toString();
    }
}
