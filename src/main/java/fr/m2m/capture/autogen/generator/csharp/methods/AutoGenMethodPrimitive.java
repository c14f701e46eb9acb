/*
 * Generates the C# method body that calls a Java method returning a primitive value. Parameters
 * are coded first and codeMethodID emits the method lookup. One call is then built whose C# return
 * type is the catalog's C# name for the Java return class.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodPrimitive extends AAutoGenMethod {

    /**
     * Declaring class of the wrapped method, used by codeMethodID for the lookup.
     */
    final AutoGenClassInfo classInfo;

    public AutoGenMethodPrimitive(final AutoGenClassInfo classInfo, final AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, int level) {
        // Each parameter is coded with its index so it is declared before the call below.
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }
        // Static methods are looked up on their declaring class, found into "jclass"; instance
        // methods on "JClass". The call targets what codeMethodID returns.
        final String target = codeMethodID(codeBuilder, level, classInfo);

		// The return class must be in the catalog; its C# name becomes the call's return type, so
		// the unboxed value is returned directly.
		final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().
					findClassTransformer(methodInfo.classReturn.namePackage,methodInfo.classReturn.name);

        final DllExternCallable dllExternCallable = CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, ct.nameClassCshap, valueArguments(methodInfo.classParameters));
        // Only the target and method ID are passed, with no result variable; the body emits no
        // null check and no DeleteLocalRef after the call.
        dllExternCallable.code(setLevel(codeBuilder, level), target, "jMethod");
        codeBuilder.append("\n");
    }

}
