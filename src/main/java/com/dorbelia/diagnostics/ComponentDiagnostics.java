package com.dorbelia.diagnostics;

import com.dorbelia.core.components.DorbeliaURN;

import java.util.List;

/**
 * The ComponentDiagnostics interface contains the results of a component's
 * programmed self-diagnostics for display to the developer in e.g. the Dev
 * Console when the component is instantiated.
 *
 * An implementation of ComponentDiagnostics must provide the diagnostics for one and only one component, 
 * i.e. they must return the same Component URN for {@link #getComponentURN()}.
 * 
 */
public interface ComponentDiagnostics {
	/**
	 * @return the component URN for which the diagnostics are provided.
	 */
	public DorbeliaURN getComponentURN();
	
	/**
	 * @return the diagnostics as an ordered list, i.e. the
	 *         diagnostics are listed in the sequence desired for display to the
	 *         Developer. 
	 *         If there are no diagnostics, then an empty list is returned.
	 */
	public List<Diagnostic> getDiagnostics();
}
