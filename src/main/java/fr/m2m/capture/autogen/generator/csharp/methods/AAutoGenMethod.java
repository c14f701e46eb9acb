/*
 * Base for emitters of C# method bodies that call a Java method through JNI. A subclass first
 * turns each parameter into a jvm_arg<index> local with buildArgumentAutoGen, then emits the
 * method lookup with codeMethodID, then the call built from valueArguments, so those locals exist
 * before the call line. methodInfo describes the Java method being wrapped.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgArrayPrimitive;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgClass;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgEnum;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgInterface;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgPrimitive;
import fr.m2m.capture.autogen.generator.csharp.args.AutoGenArgString;

import java.util.ArrayList;
import java.util.List;

public abstract class AAutoGenMethod {
    protected AutoGenMethodInfo methodInfo;

    public AAutoGenMethod(AutoGenMethodInfo methodInfo) {
        this.methodInfo = methodInfo;
    }

    public abstract void code(StringBuilder codeBuilder, int level);

    /**
     * Emits the lookup of the called method into "jMethod". A static method is looked up on its
     * declaring class, found into "jclass" first. Returns what the call targets: "jclass" for a
     * static method, "JObj" otherwise.
     */
    protected String codeMethodID(StringBuilder codeBuilder, int level, AutoGenClassInfo classInfo) {
        if (methodInfo.isStatic) {
            String className = classInfo.namePackage + "/" + classInfo.name;
            setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jclass", className.replace(".", "/")));
            codeBuilder.append("\n");
            setLevel(codeBuilder, level).append(CaptureJniHelper.getStaticMethodID("jMethod", "jclass", methodInfo.nameJava, methodInfo.signature));
            codeBuilder.append("\n");
            return "jclass";
        }
        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod", "JClass", methodInfo.nameJava, methodInfo.signature));
        codeBuilder.append("\n");
        return "JObj";
    }

    /**
     * Gives one IntPtr per parameter, matching the type every argument emitter declares for
     * jvm_arg<index>; two parameters give {IntPtr, IntPtr}, and none gives an empty array.
     */
    protected String[] valueArguments(AutoGenClassInfo[] clInfos){
        List<String> strings = new ArrayList<>();
        for (AutoGenClassInfo ci : clInfos) {
            strings.add("IntPtr");
        }
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Picks the argument emitter from the descriptor flags, tested in this order: isArray before
     * isPrimitive, so primitive arrays are not boxed as scalars, then interface, class and enum.
     */
    protected AAutoGenArgument buildArgumentAutoGen(AutoGenClassInfo classInfo) {

        // Arrays of non-primitive types are rejected with UnsupportedOperationException.
        if (classInfo.isArray) {
            if (classInfo.isPrimitive) {
                return new AutoGenArgArrayPrimitive(classInfo);
            }
            else throw new UnsupportedOperationException();
        }
        else if (classInfo.isPrimitive) {
            return new AutoGenArgPrimitive(classInfo);
        }
        else if (classInfo.isInterface) {
            return new AutoGenArgInterface(classInfo);
        }
        else if(classInfo.isClass) {
            // Only the simple name is compared, so any class named String in any package gets the
            // string conversion.
            if (classInfo.name.equals("String")) {
                return new AutoGenArgString(classInfo);
            }
            else {
                return new AutoGenArgClass(classInfo);
            }
        }
        else if (classInfo.isEnum) {
            return new AutoGenArgEnum(classInfo);
        }
        // A descriptor with none of the tested flags set also throws.
        throw new UnsupportedOperationException();
    }
}
