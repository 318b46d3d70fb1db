// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.dataset;

/**
 * The kinds of change that a commit applies to a data source.
 */
public enum CommitAction {
	INSERT("insert"), UPDATE("update"), DELETE("delete");

	private final String _actionString;

	private CommitAction(String actionString) {
		_actionString = actionString;
	}

	public String getActionString() {
		return _actionString;
	}

	/**
	 * The action whose action string is given, or null for an unknown string.
	 */
	public static CommitAction fromString(String actionString) {
		for (CommitAction action : values()) {
			if (action._actionString.equals(actionString)) {
				return action;
			}
		}
		return null;
	}
}
