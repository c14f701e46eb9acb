/*
 * A one-method parent, reached through IChild and implemented by Sample.
 */
package fr.m2m.capture.autogen.sample;

public interface IParent {
    int size();
}
