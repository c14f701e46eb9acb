/*
 * Builds a descriptor graph for one root class by reflection. build starts buildClassInfo on the
 * root, which describes the class's declared methods through buildMethodInfo and then recurses
 * into its interfaces and superclass; buildMethodInfo calls buildClassInfo back for every return
 * and parameter type, so the whole reachable type graph is visited. A per-instance
 * AutoGenMonitoring registry, shared by both methods, holds each described type once, keyed by
 * simple name and package, which stops cycles and lets repeated references share one descriptor.
 * Types the consign excludes get a small descriptor that is neither registered nor expanded.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDesc;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMonitoring;
import fr.m2m.capture.autogen.descriptor.IAutoGenDesc;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class AutoGenDescAlgoBase implements IAutoGenDescAlgo {
    private final Class<?> theClassToDescribe;
    private final IAutoGenDescConsign descConsign;
    /**
     * Because the registry lives as long as the instance, a second build call finds the root
     * already registered and hands back the same registry list again.
     */
    private final AutoGenMonitoring monitoring;

    public AutoGenDescAlgoBase(Class<?> theClassToDescribe, IAutoGenDescConsign descConsign) {
        this.theClassToDescribe = theClassToDescribe;
        this.descConsign = descConsign;
        this.monitoring = new AutoGenMonitoring();
    }

    @Override
    public IAutoGenDesc build() {
        // The root's descriptor is not kept here; the result is the registry list, whose first
        // entry is the root unless the consign excludes it, in which case the list is empty.
        buildClassInfo(theClassToDescribe);

        return new AutoGenDesc(theClassToDescribe, monitoring.getClassInfos());
    }

    /**
     * Lookup keys on simple name plus package only, so any two types that share both map to the
     * same registered descriptor.
     */
    private AutoGenClassInfo buildClassInfo(Class<?> theClass) {
        // Excluded types are built anew on every call and never registered, so each reference gets
        // its own instance, with no modifiers, methods, interfaces or superclass recorded.
        if (descConsign.isClassToExlude(theClass.getSimpleName(), theClass.getPackage().getName())) {
            AutoGenClassInfo result = new AutoGenClassInfo();
            result.namePackage = theClass.getPackage().getName();
            result.name = theClass.getSimpleName();
            result.isPrimitive = theClass.isPrimitive() || AutoGenDescHelper.isPrimitive(theClass);
            result.isInterface = theClass.isInterface();
            result.isClass = !theClass.isInterface();

            return result;
        }
        // A type reached again through a cycle returns here while its first visit is still filling
        // it in.
        AutoGenClassInfo result = monitoring.getClassInfo(theClass.getSimpleName(), theClass.getPackage().getName());
        if (result != null) {
            return result;
        }
        result = new AutoGenClassInfo();
        result.namePackage = theClass.getPackage().getName();
        result.name = theClass.getSimpleName();
        // Registered before being filled so that cyclic references resolve to this instance
        monitoring.addClassInfo(result);

        // Flags are set before any recursion below, so a type reached again through a cycle
        // already has them, though its methods, interfaces or superclass may still be empty or
        // null.
        int modifiers = theClass.getModifiers();
        result.isAbstract = Modifier.isAbstract(modifiers);
        result.isFinal = Modifier.isFinal(modifiers);
        result.isInterface = Modifier.isInterface(modifiers);
        // Annotation types carry the interface modifier, so they count as interfaces here.
        result.isClass = !result.isInterface;
        result.isStatic = Modifier.isStatic(modifiers);
        result.isPublic = Modifier.isPublic(modifiers);
        result.isPrivate = Modifier.isPrivate(modifiers);
        result.isProtected = Modifier.isProtected(modifiers);
        result.isEnum = theClass.isEnum();
        result.isArray = theClass.isArray();
        if (result.isEnum) {
            // The descriptor holds the actual enum constant objects, and an enum is counted as
            // neither class nor interface.
            result.enumConstants = theClass.getEnumConstants();
            result.isClass = false;
        }
        result.isPrimitive = theClass.isPrimitive() || AutoGenDescHelper.isPrimitive(theClass);

        // Only methods declared by this type itself, of any access and excluding constructors, are
        // described; inherited ones appear through the superclass and interface descriptors.
        Method[] methods = theClass.getDeclaredMethods();
        List<AutoGenMethodInfo> listMethodInfos = new ArrayList<>();
        for (int i = 0; i < methods.length; i++) {
            listMethodInfos.add(buildMethodInfo(methods[i]));
        }
        result.methodsInfo = listMethodInfos.toArray(new AutoGenMethodInfo[listMethodInfos.size()]);

        Class<?>[] interfaces = theClass.getInterfaces();
        result.interfacesImplemented = new AutoGenClassInfo[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) {
            result.interfacesImplemented[i] = buildClassInfo(interfaces[i]);
        }
        Class<?> superClass = theClass.getSuperclass();
        // getSuperclass is null for Object and for interfaces, leaving classExtended null; with
        // AutoGenDescConsignBase, Object is excluded as a java. type before getting here anyway.
        if (superClass != null) {
            result.classExtended = buildClassInfo(superClass);
        }
        return result;
    }

    /**
     * Every type the method mentions goes through buildClassInfo, which may register and expand
     * further types. Primitive types are described through their wrapper class and then marked
     * primitive, e.g. an int return gives the Integer descriptor with isPrimitive set.
     */
    private AutoGenMethodInfo buildMethodInfo(Method method) {
        AutoGenMethodInfo methodInfo = new AutoGenMethodInfo();
        methodInfo.nameJava = method.getName();
        methodInfo.signature = AutoGenDescHelper.generateMethodSignature(method);

        int modifiers = method.getModifiers();
        methodInfo.isAbstract = Modifier.isAbstract(modifiers);
        methodInfo.isFinal = Modifier.isFinal(modifiers);
        methodInfo.isStatic = Modifier.isStatic(modifiers);
        methodInfo.isPublic = Modifier.isPublic(modifiers);
        methodInfo.isPrivate = Modifier.isPrivate(modifiers);
        methodInfo.isProtected = Modifier.isProtected(modifiers);
        methodInfo.isNative = Modifier.isNative(modifiers);
        methodInfo.isSynchronized = Modifier.isSynchronized(modifiers);

        {
            Class<?> returnType = method.getReturnType();
            if (returnType != null) {
                if (returnType.isPrimitive()) {
                    if (returnType == boolean.class) {
                        methodInfo.classReturn = buildClassInfo(Boolean.class);
                    } else if (returnType == byte.class) {
                        methodInfo.classReturn = buildClassInfo(Byte.class);
                    } else if (returnType == short.class) {
                        methodInfo.classReturn = buildClassInfo(Short.class);
                    } else if (returnType == int.class) {
                        methodInfo.classReturn = buildClassInfo(Integer.class);
                    } else if (returnType == long.class) {
                        methodInfo.classReturn = buildClassInfo(Long.class);
                    } else if (returnType == float.class) {
                        methodInfo.classReturn = buildClassInfo(Float.class);
                    } else if (returnType == double.class) {
                        methodInfo.classReturn = buildClassInfo(Double.class);
                    } else if (returnType == char.class) {
                        methodInfo.classReturn = buildClassInfo(Character.class);
                    } else if (returnType == void.class) {
                        // A void method's return type is void.class, which counts as primitive, so
                        // void returns arrive here and are described as Void marked primitive.
                        methodInfo.classReturn = buildClassInfo(Void.class);
                    } else {
                        // All nine primitive classes are matched above, so this branch is not
                        // reached for any class that reports itself primitive.
                        throw new UnsupportedOperationException();
                    }
                    // The flag is written on whatever buildClassInfo returned: a registered
                    // wrapper descriptor is shared by all its references, while an excluded
                    // wrapper, such as any java. type under AutoGenDescConsignBase, is a fresh
                    // instance used only here.
                    methodInfo.classReturn.isPrimitive = true;
                } else if (returnType.isArray()) {
                    // Primitiveness is read from the raw component class before the helper maps
                    // it, then stored on the array copy, leaving the element descriptor unchanged.
                    boolean isPrimitive = returnType.getComponentType().isPrimitive();
                    AutoGenClassInfo classInfo = buildClassInfo(AutoGenDescHelper.getTypeClassReturn(returnType.getComponentType()));
                    methodInfo.classReturn = AutoGenClassInfo.copyAsArray(classInfo);
                    methodInfo.classReturn.isPrimitive = isPrimitive;
                } else {
                    // Only parameterized return types record their type arguments. A wildcard,
                    // type variable or nested generic argument is described by its raw class.
                    Type type = method.getGenericReturnType();
                    if (type instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        methodInfo.classReturnGeneric = new AutoGenClassInfo[parameterizedType.getActualTypeArguments().length];
                        for (int i = 0; i < methodInfo.classReturnGeneric.length; i++) {
                            // Each type argument is reduced by getRawClass, e.g. List<? extends
                            // Number> gives one entry, the Number descriptor, while classReturn is
                            // the List descriptor.
                            methodInfo.classReturnGeneric[i] = buildClassInfo(getRawClass(parameterizedType.getActualTypeArguments()[i]));
                        }
                        methodInfo.classReturn = buildClassInfo(returnType);
                    } else {
                        methodInfo.classReturn = buildClassInfo(returnType);
                    }
                }
            }
        }

        {
            // getParameterTypes returns countParameters entries, so the loop stays in bounds.
            // Unlike return types, parameters never record generic arguments; a List<String>
            // parameter is described only as List.
            methodInfo.countParameters = method.getParameterCount();
            methodInfo.classParameters = new AutoGenClassInfo[methodInfo.countParameters];
            Class<?>[] parameters = method.getParameterTypes();
            for (int i = 0; i < methodInfo.countParameters; i++) {
                Class<?> classParam = parameters[i];
                if (classParam.isPrimitive()) {
                    if (classParam == boolean.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Boolean.class);
                    } else if (classParam == byte.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Byte.class);
                    } else if (classParam == short.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Short.class);
                    } else if (classParam == int.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Integer.class);
                    } else if (classParam == long.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Long.class);
                    } else if (classParam == float.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Float.class);
                    } else if (classParam == double.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Double.class);
                    } else if (classParam == char.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Character.class);
                    } else if (classParam == void.class) {
                        methodInfo.classParameters[i] = buildClassInfo(Void.class);
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    // As for return types, the flag lands on the descriptor buildClassInfo
                    // returned, shared if that type was registered.
                    methodInfo.classParameters[i].isPrimitive = true;
                } else if (classParam.isArray()) {
                    boolean isPrimitive = classParam.getComponentType().isPrimitive();
                    // The component's primitiveness is read before the helper maps it, so the
                    // array copy records it while the element descriptor is left as is.
                    AutoGenClassInfo classInfo = buildClassInfo(AutoGenDescHelper.getTypeClassReturn(classParam.getComponentType()));
                    methodInfo.classParameters[i] = AutoGenClassInfo.copyAsArray(classInfo);
                    methodInfo.classParameters[i].isPrimitive = isPrimitive;
                } else {
                    methodInfo.classParameters[i] = buildClassInfo(classParam);
                }
            }
        }

        return methodInfo;
    }

    /**
     * The class of a type argument: a nested generic gives its raw type, a wildcard its first
     * upper bound and a type variable its first bound, e.g. "? extends IItem" gives IItem.
     */
    private static Class<?> getRawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof WildcardType) {
            // An unbounded ? or a ? super X wildcard reports Object as its single upper bound, so
            // index 0 exists and such wildcards resolve to Object.
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            // A type variable declared without bounds has Object as its bound; T extends
            // Comparable<T> first yields the parameterized Comparable<T>, which the first case
            // reduces to Comparable.
            return getRawClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        // Any other Type, such as a generic array like T[], is not a Class, and this cast then
        // throws ClassCastException.
        return (Class<?>) type;
    }
}
