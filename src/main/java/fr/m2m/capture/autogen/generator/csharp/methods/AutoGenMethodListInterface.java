/*
 * Emits the C# body of a wrapper method whose Java return type is a list of interface objects. The
 * emitted code calls the Java method, reads the list's size() and resolves the class of the
 * element type. It then returns an instance of a per-method inner class that extends
 * ACaptureJniMutableList and wraps each element through its Build override. generateInnerClass
 * builds that inner class and hands it to methodPart, so the body and the class it names are
 * emitted in two places and must use the same name.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

public class AutoGenMethodListInterface extends AAutoGenMethod
{
    /**
     * Class that declares the wrapped method; codeMethodID uses it to build the call.
     */
    private final AutoGenClassInfo classInfo;

    /**
     * Collector that receives the generated inner class text, emitted beside the wrapper method at
     * one level shallower.
     */
    private final IMethodPart methodPart;

    public AutoGenMethodListInterface(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart)
    {
        super(methodInfo);
        this.classInfo = classInfo;
        this.methodPart = methodPart;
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


        // Only the first generic argument is used, so the return type must declare at least one;
        // its class resolves the elements and names their wrapper.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

        String target = codeMethodID(codeBuilder, level, classInfo);

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");

        // size() is called once here, and its value is passed to the inner class constructor.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int");
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");


        String typeParam = classInfoGeneric.namePackage + "/" + classInfoGeneric.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", typeParam.replace(".", "/")));
        codeBuilder.append("\n");


        // The inner class suffix is the destination name when set, else the Java name, with its
        // first letter upper-cased, so items gives InnerClassItems; the chosen name must be
        // non-empty for substring(0, 1).
        String nameStr;
        if (methodInfo.nameDest != null)
        {
            nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
        } else
        {
            nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);
        }
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new InnerClass").append(nameStr).append("(size, jClassGeneric, jClass, jObject);");
        codeBuilder.append("\n");


        // The inner class goes one level shallower than the body, at method level; its element
        // wrapper name drops the first character of the generic type name, so IPoint gives Point.
        methodPart.addMethod(generateInnerClass(level - 1, nameStr, classInfoGeneric.name, classInfoGeneric.name.substring(1)));
    }

    /**
     * Builds a private nested class named InnerClass plus nameMethod. Its constructor passes its
     * four arguments to the base list, and its Build override wraps one Java element as
     * newInstance. typeGeneric is both the list's element type and Build's return type.
     */
    private StringBuilder generateInnerClass(int level, String nameMethod, String typeGeneric, String newInstance)
    {
        StringBuilder builder = new StringBuilder();


        AutoGenJniHelperCSharp.setLevel(builder, level).append("private class InnerClass");
        builder.append(nameMethod).append(" : ACaptureJniMutableList<").append(typeGeneric).append(">").append("\n");
        AutoGenJniHelperCSharp.setLevel(builder, level).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("public InnerClass");
        builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("protected override " + typeGeneric + " Build(IntPtr jClassGeneric, IntPtr objJava)\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 2).append("return new " + newInstance + "(jClassGeneric, objJava);\n");
        AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n");
        AutoGenJniHelperCSharp.setLevel(builder, level).append("}\n\n");

        return builder;
    }
}
