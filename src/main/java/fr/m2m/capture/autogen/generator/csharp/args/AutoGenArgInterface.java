/*
 * Emits a C# declaration that gets an interface argument's JNI handle by calling GetJniObj() on
 * it.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgInterface  extends AAutoGenArgument {
    public AutoGenArgInterface(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // For index 2 this writes IntPtr jvm_arg2 = arg2.GetJniObj(); with no trailing newline.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr");
        codeBuilder.append(" jvm_arg").append(indexArgument).append(" = ");
        codeBuilder.append("arg").append(indexArgument).append(".").append("GetJniObj()").append(";");
    }
}
