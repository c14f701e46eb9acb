/*
 * The returned algorithm describes the given root class once build is called.
 */
package fr.m2m.capture.autogen.descriptor;

/**
 * Builds the algorithm that describes a class.
 */
public interface IAutoGenDescAlgoFactory {
    IAutoGenDescAlgo buildAutoGenDesc(Class<?> theClassToDescribe);
}
