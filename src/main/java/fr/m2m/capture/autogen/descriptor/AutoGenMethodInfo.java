/*
 * Descriptor of one method: signature, names, modifier flags, and descriptors of its return type,
 * the return type's generic arguments and each parameter type.
 */
package fr.m2m.capture.autogen.descriptor;

public class AutoGenMethodInfo {
    public String signature;
    public String nameJava;
    public String nameDest;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isStatic;
    public boolean isPublic;
    public boolean isPrivate;
    public boolean isProtected;
    public boolean isNative;
    public boolean isSynchronized;
    public int countParameters;
    public AutoGenClassInfo classReturn;
    public AutoGenClassInfo[] classReturnGeneric = new AutoGenClassInfo[0];
    public AutoGenClassInfo[] classParameters = new AutoGenClassInfo[0];
}
