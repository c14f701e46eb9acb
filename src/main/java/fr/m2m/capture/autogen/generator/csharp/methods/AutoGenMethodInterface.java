/*
 * Emits the C# body of a wrapper method whose Java return type is an interface, returning a new C#
 * wrapper around the returned object. Unlike the other method emitters here, it emits the method
 * ID lookup itself against the fixed names JClass and JObj. The emitted code must therefore sit in
 * a class that defines those two members.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodInterface extends AAutoGenMethod
{
    public AutoGenMethodInterface(AutoGenMethodInfo method)
    {
        super(method);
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

        // The method ID comes from the Java name and full JNI signature of the wrapped method.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod", "JClass", methodInfo.nameJava, methodInfo.signature));
        codeBuilder.append("\n");
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", "JObj", "jMethod");
        codeBuilder.append("\n");


        // A null Java reference yields null rather than a wrapper around IntPtr.Zero.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");


        // The wrapper type name drops the first character of the Java return type's name, so
        // IDevice becomes Device; jObject is handed to that wrapper and is not released here.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new ");
        codeBuilder.append(methodInfo.classReturn.name.substring(1));
        codeBuilder.append("(jClass,jObject);");
        codeBuilder.append("\n");
    }
}
