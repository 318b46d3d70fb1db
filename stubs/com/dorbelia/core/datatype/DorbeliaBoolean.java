// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.datatype;

/**
 * A boolean read from text: y, yes and true are true, n, no and false are false, in any case.
 */
public final class DorbeliaBoolean {

	public static final DorbeliaBoolean TRUE = new DorbeliaBoolean(true);
	public static final DorbeliaBoolean FALSE = new DorbeliaBoolean(false);

	private final boolean _value;

	private DorbeliaBoolean(boolean value) {
		_value = value;
	}

	public boolean booleanValue() {
		return _value;
	}

	/**
	 * @return null where the text is none of the accepted words.
	 */
	public static DorbeliaBoolean strictValueOf(String text) {
		if (text == null) {
			return null;
		}
		switch (text.toLowerCase()) {
		case "y": case "yes": case "true":
			return TRUE;
		case "n": case "no": case "false":
			return FALSE;
		default:
			return null;
		}
	}

	/**
	 * @return false where the text is none of the accepted words.
	 */
	public static DorbeliaBoolean valueOf(String text) {
		DorbeliaBoolean strict = strictValueOf(text);
		return strict == null ? FALSE : strict;
	}
}
