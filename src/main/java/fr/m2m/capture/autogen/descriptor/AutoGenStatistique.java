package fr.m2m.capture.autogen.descriptor;

/**
 * Running counts of the described types, updated by AutoGenMonitoring.addClassInfo.
 */
public class AutoGenStatistique {
    public int countMethods;
    public int countInterface;
    public int countClass;
    public int countEnums;
}
