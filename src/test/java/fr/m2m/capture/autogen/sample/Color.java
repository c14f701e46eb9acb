/*
 * Three constants whose order and names the generated C# enum must keep.
 */
package fr.m2m.capture.autogen.sample;

public enum Color {
    RED, GREEN, BLUE
}
