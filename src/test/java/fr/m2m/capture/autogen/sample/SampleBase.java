/*
 * Empty public class with only Java's implicit public no-argument constructor.
 */
package fr.m2m.capture.autogen.sample;

public class SampleBase {
}
