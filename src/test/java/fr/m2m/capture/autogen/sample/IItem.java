/*
 * owner points back to ISample, closing a cycle in the type graph.
 */
package fr.m2m.capture.autogen.sample;

public interface IItem {
    String label();

    ISample owner();
}
