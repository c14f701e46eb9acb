/*
 * Emits the C# body of a wrapper method whose Java return type is a date. The emitted code
 * converts each parameter, calls the Java method through JNI to get an object reference, calls
 * toGMTString on that object, and parses the resulting text with DateTime.Parse. Every fragment is
 * appended to the caller's StringBuilder at the given indent level. The emitted statements share
 * local names such as jObject, jClass, jMethod2 and value, so their order matters.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodDate extends AAutoGenMethod
{
    /**
     * Class that declares the wrapped method; it is passed to codeMethodID, whose returned string
     * is the receiver of the first JNI call.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodDate(AutoGenClassInfo classInfo, AutoGenMethodInfo method)
    {
        super(method);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, final int level)
    {
        // Each parameter's conversion is emitted first, indexed by position, so the converted
        // values exist before the JNI call that uses them.
        for (int i = 0; i < methodInfo.classParameters.length; i++)
        {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }

        String target = codeMethodID(codeBuilder, level, classInfo);

        // The first call returns a raw object reference, hence the IntPtr return type; the static
        // flag and the parameter kinds select the call variant.
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");

        // A null Java date maps to a null C# result before any further JNI call is made on it.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        String newClass = "java/util/Date";
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "toGMTString", "()Ljava/lang/String;"));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "string");
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "timeStr", "jObject", "jMethod2");
        codeBuilder.append("\n");


        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(timeStr == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");


        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value", "timeStr"));
        codeBuilder.append("\n");


        // The object reference is released only after toGMTString has been called on it and its
        // text copied into value.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return DateTime.Parse(value);");
        codeBuilder.append("\n");
    }
}
