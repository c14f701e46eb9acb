/*
 * Mutable descriptor of one Java type: its simple name, package, modifier and kind flags, and
 * links to the descriptors of its superclass, implemented interfaces and declared methods, plus
 * enum constants for enums. Array fields start empty rather than null.
 */
package fr.m2m.capture.autogen.descriptor;

public class AutoGenClassInfo {
    public String namePackage;
    public String name;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isInterface;
    public boolean isClass;
    public boolean isStatic;
    public boolean isPublic;
    public boolean isPrivate;
    public boolean isProtected;
    public boolean isEnum;
    public boolean isArray;
    public boolean isPrimitive;
    public AutoGenClassInfo classExtended;
    public AutoGenClassInfo[] interfacesImplemented = new AutoGenClassInfo[0];
    public AutoGenMethodInfo[] methodsInfo = new AutoGenMethodInfo[0];
    public Object[] enumConstants = new Object[0];

    /**
     * Returns a shallow copy flagged as an array, so an element type's descriptor can stand for
     * its array type; arrays and linked descriptors are shared with the source, and the source
     * keeps its own isArray value.
     */
    public static AutoGenClassInfo copyAsArray(AutoGenClassInfo classInfo) {
        AutoGenClassInfo result = new AutoGenClassInfo();
        result.namePackage = classInfo.namePackage;
        result.name = classInfo.name;
        result.isAbstract = classInfo.isAbstract;
        result.isFinal = classInfo.isFinal;
        result.isInterface = classInfo.isInterface;
        result.isClass = classInfo.isClass;
        result.isStatic = classInfo.isStatic;
        result.isPublic = classInfo.isPublic;
        result.isPrivate = classInfo.isPrivate;
        result.isProtected = classInfo.isProtected;
        result.isEnum = classInfo.isEnum;
        result.isArray = classInfo.isArray;
        result.isPrimitive = classInfo.isPrimitive;
        result.classExtended = classInfo.classExtended;
        result.interfacesImplemented = classInfo.interfacesImplemented;
        result.methodsInfo = classInfo.methodsInfo;
        result.enumConstants = classInfo.enumConstants;

        result.isArray = true;
        return result;
    }
}
