/*
 * The first element is the described class; AutoGenDesc returns its stored list uncopied.
 */
package fr.m2m.capture.autogen.descriptor;

import java.util.List;

/**
 * Result of a description: every described type, in the order it was reached.
 */
public interface IAutoGenDesc {
    List<AutoGenClassInfo> getClassInfos();
}
