/*
 * Static, stateless helpers that turn Java reflection types into JNI descriptor strings and map C#
 * type names to Java names or to JNI type codes. The MethodType-based methods rely on the standard
 * library's descriptor and boxing rules.
 */
package fr.m2m.capture.autogen.descriptor;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the descriptor: wrapper classes, JNI method descriptors and JNI type codes.
 */
public final class AutoGenDescHelper {

    private AutoGenDescHelper() {
    }

    /**
     * True for the wrapper classes that the C# catalog maps to primitives.
     */
    public static boolean isPrimitive(Class<?> theClass) {
        // Compares the exact wrapper Class objects by identity, so int.class itself gives false;
        // only the boxed forms count.
        return theClass == Boolean.class || theClass == Byte.class || theClass == Short.class
                || theClass == Integer.class || theClass == Long.class || theClass == Float.class
                || theClass == Double.class || theClass == Character.class || theClass == Void.class;
    }

    /**
     * JNI descriptor of a method, e.g. long total(int, String) gives (ILjava/lang/String;)J.
     */
    public static String generateMethodSignature(Method method) {
        // MethodType builds the descriptor, so arrays and nested types follow JVM rules, e.g.
        // float[] samples() gives ()[F.
        return MethodType.methodType(method.getReturnType(), method.getParameterTypes()).toMethodDescriptorString();
    }

    /**
     * The wrapper class of a primitive (a primitive Class has no package), any other class as it is.
     */
    public static Class<?> getTypeClassReturn(Class<?> theClass) {
        // wrap() boxes a primitive type, e.g. int.class gives Integer and void.class gives Void;
        // reference types come back unchanged.
        return MethodType.methodType(theClass).wrap().returnType();
    }

    /**
     * Java name of a C# primitive type name, e.g. bool gives boolean. The other names are the same
     * in both languages.
     */
    public static String getNameJava(String typeCSharp) {
        return typeCSharp.equals("bool") ? "boolean" : typeCSharp;
    }

    /**
     * JNI code of a C# type name, e.g. int gives I and IntPtr gives L.
     */
    public static String getSignatureJni(String typeCSharp) {
        // An unknown name such as string throws rather than falling back to a default, so every C#
        // type passed in has to be listed here.
        switch (typeCSharp) {
            case "int":
                return "I";
            case "long":
                return "J";
            case "float":
                return "F";
            case "double":
                return "D";
            case "short":
                return "S";
            case "byte":
                return "B";
            case "bool":
                return "Z";
            case "char":
                return "C";
            case "void":
                return "V";
            // IntPtr gets the bare object code L, without a class name or the closing semicolon of
            // a full descriptor.
            case "IntPtr":
                return "L";
            default:
                throw new UnsupportedOperationException(typeCSharp);
        }
    }
}
