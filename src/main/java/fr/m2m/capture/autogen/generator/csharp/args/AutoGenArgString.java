/*
 * Emits a C# declaration that turns a string argument into a Java string handle, using the text
 * CaptureJniHelper.newStringUTF builds for it.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgString extends AAutoGenArgument{
    public AutoGenArgString(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // For index 0 this writes IntPtr jvm_arg0= followed by that expression and a semicolon,
        // with no newline.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr");
        codeBuilder.append(" jvm_arg").append(indexArgument).append("=");
        codeBuilder.append(AutoGenJniHelperCSharp.CaptureJniHelper.newStringUTF("arg" + indexArgument)).append(";");
    }
}
