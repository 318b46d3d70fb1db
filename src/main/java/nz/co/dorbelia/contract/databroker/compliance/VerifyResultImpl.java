/*
 * Gathers the outcome of a verification into eight lists: top-level problems; missing, unexpected
 * and problematic operations; operations with parameter problems; and missing, unexpected and
 * problematic data source bindings. Same-package code fills the lists through package-private add
 * methods. Callers read them as unmodifiable views or ask the summary flags, where isPerfect
 * combines hasMissingItems, hasUnexpectedItems and hasProblems. toString prints each non-empty
 * list under its title.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import com.dorbelia.contract.databroker.compliance.VerifyResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VerifyResultImpl implements VerifyResult {
    private final List<VerifyResult.ProblemInfo> topLevelProblems;
    private final List<VerifyResult.OperationInfo> missingOperations;
    private final List<VerifyResult.OperationInfo> unexpectedOperations;
    private final List<VerifyResult.ProblemOperationInfo> problemOperations;
    private final List<VerifyResult.ProblemParametersOperationInfo> problemParametersOperations;
    private final List<VerifyResult.DataSourceBindingInfo> missingDataSourceBindings;
    private final List<VerifyResult.DataSourceBindingInfo> unexpectedDataSourceBindings;
    private final List<VerifyResult.ProblemDataSourceBindingInfo> problemDataSourceBindings;

    /**
     * Every list starts empty, so a fresh instance reports isPerfect as true and toString returns
     * an empty string.
     */
    public VerifyResultImpl() {
        this.topLevelProblems = new LinkedList<>();
        this.missingOperations = new LinkedList<>();
        this.unexpectedOperations = new LinkedList<>();
        this.problemOperations = new LinkedList<>();
        this.problemParametersOperations = new LinkedList<>();
        this.missingDataSourceBindings = new LinkedList<>();
        this.unexpectedDataSourceBindings = new LinkedList<>();
        this.problemDataSourceBindings = new LinkedList<>();
    }

    /**
     * hasProblems already includes the missing and unexpected checks, so this result is exactly
     * the negation of hasProblems; the first two terms only let it stop early.
     */
    public boolean isPerfect() {
        return !hasMissingItems() && !hasUnexpectedItems() && !hasProblems();
    }

    /**
     * Only operations and data source bindings count here. Missing parameters inside a
     * ProblemParametersOperationInfo are not looked at, though that entry itself makes hasProblems
     * true.
     */
    public boolean hasMissingItems() {
        return !missingOperations.isEmpty() || !missingDataSourceBindings.isEmpty();
    }

    public boolean hasUnexpectedItems() {
        return !unexpectedOperations.isEmpty() || !unexpectedDataSourceBindings.isEmpty();
    }

    /**
     * Covers the missing and unexpected items and the four problem lists, including top-level
     * ones. A new list must be added to one of these checks or isPerfect will ignore it.
     */
    public boolean hasProblems() {
        return hasMissingItems() || hasUnexpectedItems() ||
                !topLevelProblems.isEmpty() ||
                !problemOperations.isEmpty() ||
                !problemParametersOperations.isEmpty() ||
                !problemDataSourceBindings.isEmpty();
    }

    /**
     * The list is held in the field topLevelProblems; this getter and addDataBrokerProblem are the
     * only paths to it.
     */
    public List<VerifyResult.ProblemInfo> getDataBrokerProblems() {
        return Collections.unmodifiableList(topLevelProblems);
    }

    /**
     * Each adder accepts duplicates and null and keeps insertion order, which is also the order
     * toString prints items within a section.
     */
    void addDataBrokerProblem(VerifyResult.ProblemInfo problem) {
        topLevelProblems.add(problem);
    }

    public List<VerifyResult.OperationInfo> getMissingOperations() {
        return Collections.unmodifiableList(missingOperations);
    }

    void addMissingOperation(VerifyResult.OperationInfo problem) {
        missingOperations.add(problem);
    }

    public List<VerifyResult.OperationInfo> getUnexpectedOperations() {
        return Collections.unmodifiableList(unexpectedOperations);
    }

    void addUnexpectedOperation(VerifyResult.OperationInfo problem) {
        unexpectedOperations.add(problem);
    }

    public List<VerifyResult.ProblemOperationInfo> getProblemOperations() {
        return Collections.unmodifiableList(problemOperations);
    }

    void addProblemOperation(VerifyResult.ProblemOperationInfo problem) {
        problemOperations.add(problem);
    }

    public List<VerifyResult.ProblemParametersOperationInfo> getProblemParametersOperations() {
        return Collections.unmodifiableList(problemParametersOperations);
    }

    void addProblemParametersOperation(VerifyResult.ProblemParametersOperationInfo problem) {
        problemParametersOperations.add(problem);
    }

    public List<VerifyResult.DataSourceBindingInfo> getMissingDataSourceBindings() {
        return Collections.unmodifiableList(missingDataSourceBindings);
    }

    void addMissingDataSourceBinding(VerifyResult.DataSourceBindingInfo problem) {
        missingDataSourceBindings.add(problem);
    }

    public List<VerifyResult.DataSourceBindingInfo> getUnexpectedDataSourceBindings() {
        return Collections.unmodifiableList(unexpectedDataSourceBindings);
    }

    void addUnexpectedDataSourceBinding(VerifyResult.DataSourceBindingInfo problem) {
        unexpectedDataSourceBindings.add(problem);
    }

    public List<VerifyResult.ProblemDataSourceBindingInfo> getProblemDataSourceBindings() {
        return Collections.unmodifiableList(problemDataSourceBindings);
    }

    void addProblemDataSourceBinding(VerifyResult.ProblemDataSourceBindingInfo problem) {
        problemDataSourceBindings.add(problem);
    }

    @Override
    public String toString() {
        // Titles are matched to lists by index, so both arrays need the same eight entries in the
        // same order. The print order differs from the field order, putting the problem lists
        // before the missing and unexpected ones.
        List[] lists = new List[] {topLevelProblems, problemOperations, problemParametersOperations, missingOperations, unexpectedOperations, problemDataSourceBindings, missingDataSourceBindings, unexpectedDataSourceBindings};
        String[] titles = new String[] {"Top Level Problems", "Operations With Problems", "Operations With Problem Parameters",
                "Missing Operations", "Unexpected Operations",
                "Datasource Bindings With Problems", "Missing Datasource Bindings", "Unexpected Datasource Bindings"};
        StringBuilder result = new StringBuilder();
        for (int i=0;i<lists.length;i++) {
            List list = lists[i];
            String title = titles[i];
            if (!list.isEmpty()) {
                // Each non-empty section prints its title line, then one line per item indented
                // two spaces. An item whose own text spans several lines, such as
                // ProblemParametersOperationInfoImpl, keeps its own indentation after the first
                // line: "  TYPE 'x'" is followed by "    Missing Parameters:".
                result.append(title).append(":\n");
                for (Object o : list) {
                    result.append("  ")
                            .append(o)
                            .append("\n");
                }
            }
        }
        return result.toString();
    }
}
