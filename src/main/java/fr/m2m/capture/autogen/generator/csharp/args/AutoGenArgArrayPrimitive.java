/*
 * Emits a C# declaration that passes a primitive array argument through unchanged as its JNI
 * handle, with no conversion call.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgArrayPrimitive  extends AAutoGenArgument{
    public AutoGenArgArrayPrimitive(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // For index 0 this writes IntPtr jvm_arg0 =  arg0; with no trailing newline, which the
        // caller appends.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr");
        codeBuilder.append(" jvm_arg").append(indexArgument).append(" = ");
        codeBuilder.append(" arg").append(indexArgument).append(";");
    }
}
