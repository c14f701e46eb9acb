/*
 * Emits the C# body of a wrapper method whose Java return type is a list of boxed primitives,
 * copying the list eagerly into a read-only C# list. The emitted code calls the Java method and
 * reads size(). For each index it calls get(i), unboxes the element through its xxxValue() method,
 * releases the element reference and adds the value to a List. Finally it releases the list
 * reference and wraps the List in ROJniList. The element's C# type comes from the catalog's class
 * transformer for the first generic argument.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodListPrimitive extends AAutoGenMethod
{
    /**
     * Class that declares the wrapped method; codeMethodID uses it to build the call.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodListPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo method)
    {
        super(method);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, final int level)
    {
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }

        // Only the first generic argument is read, so the return type must declare at least one.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

        String target = codeMethodID(codeBuilder, level, classInfo);

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");


        // A null Java list returns null before the C# list is allocated.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        // The catalog's C# type name also forms the unboxing method name, by its Java name, and
        // its JNI return signature, e.g. "int" gives "intValue" and "bool" gives "booleanValue".
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfoGeneric.namePackage, classInfoGeneric.name);
        String typePrimitive = ct.nameClassCshap;

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("List<").append(typePrimitive).append("> list = new List<").append(typePrimitive).append(">();");
        codeBuilder.append("\n");

        String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int");
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");

        // The boxed element class is resolved once, outside the loop, and jMethod3 is its unboxing
        // method on that class.
        String newClassPrimitive = classInfoGeneric.namePackage + "/" + classInfoGeneric.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass2", newClassPrimitive.replace(".", "/")));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod3", "jClass2", AutoGenDescHelper.getNameJava(typePrimitive) + "Value", "()" + AutoGenDescHelper.getSignatureJni(typePrimitive)));
        codeBuilder.append("\n");

        // The loop runs size times: a list of three elements yields get(0), get(1) and get(2),
        // while an empty list skips the loop and returns an empty ROJniList.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");


        // get(int) is looked up with an Object return type because generic element types are
        // erased in the JNI signature; the lookup is emitted inside the loop body.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod4", "jClass", "get", "(I)Ljava/lang/Object;"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable3 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "IntPtr", "int");
        dllExternCallable3.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "objJava", "jObject", "jMethod4", "i");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable4 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, typePrimitive);
        dllExternCallable4.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "value", "objJava", "jMethod3");
        codeBuilder.append("\n");

        // Each element's local reference is freed as soon as its primitive value is read, so the
        // loop does not accumulate one reference per element.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(objJava);");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("list.Add(value);");
        codeBuilder.append("\n");


        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
        codeBuilder.append("\n");


        // The list reference is released only after the loop, because every get call uses it as
        // the receiver.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        // The result wraps the C# List built above, whose values were already copied out of Java.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new ROJniList<" + typePrimitive + ">(list);");
        codeBuilder.append("\n");
    }
}
