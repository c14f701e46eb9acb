/*
 * Rule deciding, from a type's simple name and package, whether to exclude it.
 */
package fr.m2m.capture.autogen.descriptor;

public interface IAutoGenDescConsign {
    boolean isClassToExlude(String nameClass, String packageName);
}
