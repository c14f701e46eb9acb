/*
 * Emits the C# body of a wrapper method that returns a Java enum constant as a C# enum value. The
 * emitted code converts the arguments, calls the Java method through JNI, reads the constant's
 * name() as a string, and releases the Java reference. It then maps the name onto the C# enum of
 * the same simple name with Enum.TryParse. A null Java result and a name with no matching C#
 * member both produce null.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodEnum extends AAutoGenMethod
{
    /**
     * Class that declares the wrapped method; codeMethodID uses it to build the call.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodEnum(AutoGenClassInfo classInfo, AutoGenMethodInfo method)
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


        // The string returned by codeMethodID is the receiver that the JNI call below is made on.
        String target = codeMethodID(codeBuilder, level, classInfo);
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");


        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");


        // The JNI class name is built from the return type: package a.b and name Color give
        // a/b/Color once dots become slashes.
        String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");

        // name() is looked up on the enum's own class; it returns the constant's declared
        // identifier, which is the text Enum.TryParse matches.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "name", "()Ljava/lang/String;"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "string");
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "str", "jObject", "jMethod2");
        codeBuilder.append("\n");


        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value", "str"));
        codeBuilder.append("\n");

        // jObject is released after its last use as the receiver of name(), as the date body does.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        // This TryParse overload is case-sensitive, so the C# enum members must carry the same
        // spelling as the Java constants; val is declared inline by the out argument.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if (Enum.TryParse<");
        codeBuilder.append(methodInfo.classReturn.name).append(">(value, out ");
        codeBuilder.append(methodInfo.classReturn.name).append(" val))");
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("return val;").append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n");

        // Reached when the name matches no member of the C# enum.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return null;");
        codeBuilder.append("\n");
    }


}
