/*
 * Adds one method over IParent, to test own versus inherited declarations.
 */
package fr.m2m.capture.autogen.sample;

public interface IChild extends IParent {
    String title();
}
