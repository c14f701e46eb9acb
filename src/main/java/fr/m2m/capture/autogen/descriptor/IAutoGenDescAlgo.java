/*
 * build runs the whole description and returns it as one IAutoGenDesc.
 */
package fr.m2m.capture.autogen.descriptor;

/**
 * Describes a class and every type reachable from it.
 */
public interface IAutoGenDescAlgo {
    IAutoGenDesc build();
}
