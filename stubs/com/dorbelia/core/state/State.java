// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.state;

/**
 * The platform's session state; the stand-in holds nothing.
 */
public class State {
}
