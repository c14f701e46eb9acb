package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgEnum extends AAutoGenArgument{
    public AutoGenArgEnum(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // Package dots become slashes for JNI names: package "a.b" with name "Color" gives
        // "a/b/Color".
        String newClass = classInfo.namePackage+"/"+classInfo.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass_arg"+indexArgument, newClass.replace(".","/"))).append("\n");
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getStaticMethodID("jMethod_arg"+indexArgument,"jClass_arg"+indexArgument, "valueOf","(Ljava/lang/String;)L"+newClass.replace(".","/")+";")).append("\n");

        // The Java constant is found by valueOf on the C# value's ToString(), so C# member names
        // must equal the Java constant names. The class and method variables are named
        // jClass_arg<index> and jMethod_arg<index>, as jvm_arg<index> is, so each enum argument
        // gets its own and none meets the jClass, jMethod... locals of the return bodies.
        AutoGenJniHelperCSharp.DllExternCallable callable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(true, "IntPtr",new String[]{"IntPtr"});
        callable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level),"jvm_arg"+indexArgument,"jClass_arg"+indexArgument,"jMethod_arg"+indexArgument,new String[]{"CaptureJniHelper.NewStringUTF(arg"+indexArgument+".ToString())"});
    }
}
