/*
 * Emits a C# declaration that takes the JNI handle of a wrapped class argument from its JObj
 * member.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgClass extends AAutoGenArgument{
    public AutoGenArgClass(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // For index 1 this writes IntPtr jvm_arg1=arg1.JObj; and leaves the newline to the caller.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr").append(" jvm_arg").append(indexArgument).append("=");
        codeBuilder.append("arg").append(indexArgument).append(".").append("JObj").append(";");
    }
}
