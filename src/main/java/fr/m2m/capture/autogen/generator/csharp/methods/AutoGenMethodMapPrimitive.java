/*
 * Generates the C# method body that calls a Java method returning a map of boxed primitives and
 * copies it into a C# Dictionary. After the parameters and the codeMethodID lookup, the generated
 * code calls the method into "jObject", returns null for a null result and reads size(). It
 * converts keySet() to an object array and looks up the unboxing methods for the key and value
 * classes. A loop then takes each boxed key from the array, unboxes it, fetches its value with
 * get(key), unboxes that and adds the pair. The map, set and array references are deleted after
 * the loop.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodMapPrimitive extends AAutoGenMethod {
    /**
     * Declaring class of the wrapped method, passed to codeMethodID for the method lookup.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodMapPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, int level) {
        // Parameters are coded in order with their index before the call that consumes them.
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }

        String target = codeMethodID(codeBuilder, level, classInfo);

        // A map is an object, so the call returns IntPtr; its arguments mirror the parameters
        // coded above.
        final DllExternCallable dllExternCallable = CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        // Returning here guarantees that the size, keySet and get calls below never run on a null
        // map.
        setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");
        // Dots become slashes to form the JNI class name, e.g. "java.util" and "HashMap" give
        // "java/util/HashMap".
        final String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable2 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "int", new String[0]);
        // size is used twice: as the initial Dictionary capacity and as the loop bound over the
        // key array.
        dllExternCallable2.code(setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");




        // Generic argument 0 is the key type and 1 the value type, so classReturnGeneric needs at
        // least two entries; each C# name also selects the unboxing method and the call return
        // types below.
        final String classCsharpKey = AutoGenCatalogCSharp.getInstance().
                findClassTransformer(methodInfo.classReturnGeneric[0].namePackage, methodInfo.classReturnGeneric[0].name).nameClassCshap;
        final String classCsharpValue = AutoGenCatalogCSharp.getInstance().
                findClassTransformer(methodInfo.classReturnGeneric[1].namePackage, methodInfo.classReturnGeneric[1].name).nameClassCshap;

        setLevel(codeBuilder, level).append("Dictionary<").append(classCsharpKey).append(",")
            .append(classCsharpValue).append("> ");
        codeBuilder.append("dico = new Dictionary<").append(classCsharpKey).append(",")
                .append(classCsharpValue) .append(">(size);");
        codeBuilder.append("\n");

        // Keys are read through keySet() and then toArray(), so the loop can index them with i.
        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod3", "jClass", "keySet", "()Ljava/util/Set;"));
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable3 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "IntPtr", new String[0]);
        dllExternCallable3.code(setLevel(codeBuilder, level), "jObject2", "jObject", "jMethod3");
        codeBuilder.append("\n");


        // toArray is looked up on the java/util/Set interface rather than on the set's concrete
        // class.
        setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass2", "java/util/Set"));
        codeBuilder.append("\n");

        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod4", "jClass2", "toArray", "()[Ljava/lang/Object;"));
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable4 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "IntPtr", new String[0]);
        dllExternCallable4.code(setLevel(codeBuilder, level), "tabJava", "jObject2", "jMethod4");
        codeBuilder.append("\n");

        // The key's Java class is found by its JNI name, e.g. "java.lang" and "Integer" give
        // "java/lang/Integer", so its unboxing method can be looked up.
        final String nameClassJavaKey = methodInfo.classReturnGeneric[0].namePackage + "/" +  methodInfo.classReturnGeneric[0].name;
        setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClassPrimitive", nameClassJavaKey.replace(".", "/")));
        codeBuilder.append("\n");

        // The unboxing method name is built from the Java name of the C# type, e.g. C# "int" gives
        // "intValue" and C# "bool" gives "booleanValue".
        setLevel(codeBuilder, level).append(CaptureJniHelper
                .getMethodID("jMethod5", "jClassPrimitive", AutoGenDescHelper.getNameJava(classCsharpKey) + "Value", "()" + AutoGenDescHelper.getSignatureJni(classCsharpKey)));
        codeBuilder.append("\n");

        // Same JNI-name conversion for the value class, which may differ from the key class.
        final String nameClassJavaValue = methodInfo.classReturnGeneric[1].namePackage + "/" +  methodInfo.classReturnGeneric[1].name;
        setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClassPrimitive2", nameClassJavaValue.replace(".", "/")));
        codeBuilder.append("\n");

        // The value unboxing method follows the same naming rule as the key's.
        setLevel(codeBuilder, level).append(CaptureJniHelper
                .getMethodID("jMethod6", "jClassPrimitive2", AutoGenDescHelper.getNameJava(classCsharpValue) + "Value", "()" + AutoGenDescHelper.getSignatureJni(classCsharpValue)));
        codeBuilder.append("\n");

        // get(Object) is resolved on the map's return class and is called with the boxed key
        // object, not the unboxed C# key.
        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod7", "jClass", "get", "(Ljava/lang/Object;)Ljava/lang/Object;"));
        codeBuilder.append("\n");

        setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");
        // keyObj is the boxed key taken at position i of the array built from the key set.
        setLevel(codeBuilder, level +1).append(CaptureJniHelper.GetObjectArrayElement("keyObj", "tabJava", "i"));
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable5 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, classCsharpKey, new String[0]);
        // The key is unboxed by calling jMethod5 on keyObj, with the C# key type as return type.
        dllExternCallable5.code(setLevel(codeBuilder, level +1), "key", "keyObj", "jMethod5");
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable6 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "IntPtr", new String[]{"IntPtr"});
        // The map lookup passes the boxed keyObj as its single IntPtr argument, giving the boxed
        // value in valueObj.
        dllExternCallable6.code(setLevel(codeBuilder, level +1), "valueObj", "jObject", "jMethod7", new String[]{"keyObj"});
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable7 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, classCsharpValue, new String[0]);
        // The value is unboxed the same way, on valueObj with jMethod6.
        dllExternCallable7.code(setLevel(codeBuilder, level +1), "value", "valueObj", "jMethod6");
        codeBuilder.append("\n");
        // Dictionary.Add throws on a duplicate key; the keys here come from the map's key set.
        setLevel(codeBuilder, level +1).append("dico.Add(key, value);");
        codeBuilder.append("\n");
        // Each entry's key and value references are released in the loop, so a large map does
        // not hold two local references per entry until the native frame returns.
        setLevel(codeBuilder, level +1).append("CaptureJniHelperOverride.DeleteLocalRef(keyObj);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level +1).append("CaptureJniHelperOverride.DeleteLocalRef(valueObj);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("}");
        codeBuilder.append("\n");

        // These three references are used by every loop iteration, so they are released only after
        // the loop ends.
        setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject2);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(tabJava);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("return dico;");
        codeBuilder.append("\n");
    }

}
