package fr.m2m.capture.autogen.generator.csharp.methods;

import static fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.setLevel;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.CaptureJniHelper;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp.DllExternCallable;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

/**
 * Emits C# that calls a Java method returning a primitive and takes the result directly, so no
 * null check or local-reference release is emitted.
 */
public class AutoGenMethodPrimitive extends AAutoGenMethod {

    final AutoGenClassInfo classInfo;

    public AutoGenMethodPrimitive(final AutoGenClassInfo classInfo, final AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, int level) {
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }
        // Static methods need their own "jclass", found from the declaring class, for
        // GetStaticMethodID. Instance calls use "JClass" instead; the names differ only in case.
        if(methodInfo.isStatic) {
        	String className = classInfo.namePackage + "/" + classInfo.name;
        	setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jclass", className.replace(".", "/")));
            codeBuilder.append("\n");
        }

        setLevel(codeBuilder, level).append(methodInfo.isStatic ? CaptureJniHelper
        		.getStaticMethodID("jMethod", "jclass", methodInfo.nameJava, methodInfo.signature) :
            CaptureJniHelper.getMethodID("jMethod", "JClass", methodInfo.nameJava, methodInfo.signature));

        codeBuilder.append("\n");

		// The C# result type of the call is the catalog mapping of the declared Java return class.
		final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().
					findClassTransformer(methodInfo.classReturn.namePackage,methodInfo.classReturn.name);

        final DllExternCallable dllExternCallable = CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, ct.nameClassCshap, valueArguments(methodInfo.classParameters));
        // Static calls target the class reference, and instance calls target "JObj".
        if (methodInfo.isStatic) {
            dllExternCallable.code(setLevel(codeBuilder, level), "jclass", "jMethod");
        } else {
            dllExternCallable.code(setLevel(codeBuilder, level), "JObj", "jMethod");
        }
        codeBuilder.append("\n");
    }

}
