// Stand-in for the platform that loads these components: only what this library calls.
package com.dorbelia.core.components;

/**
 * Names a component; the type alone is needed here.
 */
public final class DorbeliaURN {
}
