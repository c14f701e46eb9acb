/*
 * Base for emitters that append C# statements turning one method argument into a JNI handle local
 * named jvm_arg<index>.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

public abstract class AAutoGenArgument {
    protected AutoGenClassInfo classInfo;

    public AAutoGenArgument(AutoGenClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public abstract void code(StringBuilder codeBuilder, int indexArgument,int level);
}
