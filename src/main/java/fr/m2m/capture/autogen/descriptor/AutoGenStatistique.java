/*
 * Public mutable counters that hold no logic; each stays zero until a caller sets it.
 */
package fr.m2m.capture.autogen.descriptor;

/**
 * Counts of the described types, made by AutoGenMonitoring.getStatistique.
 */
public class AutoGenStatistique {
    public int countMethods;
    public int countInterface;
    public int countClass;
    public int countEnums;
}
