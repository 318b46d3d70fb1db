package com.dorbelia.diagnostics;

/**
 * Dorbelia Diagnostic interface.
 * 
 * This is a marker interface, it is empty in its specification.
 * 
 * It should be implemented in a diagnosable component to provide information as
 * to a compile-time issue within the component's definition.
 * 
 */
public interface Diagnostic {

}
