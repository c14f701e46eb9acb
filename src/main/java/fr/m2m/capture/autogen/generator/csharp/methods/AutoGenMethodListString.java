/*
 * Generates the C# method body that calls a Java method returning a list through JNI and copies
 * its elements into a read-only C# list of strings. Each parameter is coded first, then
 * codeMethodID emits the method-ID lookup, and the Java method is called into "jObject". The
 * generated code then returns null for a null result, reads size() once and loops over get(i),
 * converting each element to an ANSI string. Every local reference it creates is deleted before
 * the list is returned. All output goes into the shared builder at the given indent level, one
 * statement per line.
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

public class AutoGenMethodListString extends AAutoGenMethod {
    /**
     * Declaring class of the wrapped method, passed to codeMethodID so the lookup is made against
     * it.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodListString(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(final StringBuilder codeBuilder, int level) {
        // Arguments are coded in declaration order with their index i, before the method lookup,
        // so every converted argument is declared before the call that uses it.
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            final AutoGenClassInfo ci = methodInfo.classParameters[i];
            final AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder, i, level);
            codeBuilder.append("\n");
        }

        // The element type comes from the first generic argument of the return type, so
        // classReturnGeneric must have at least one entry; its C# name types both the local List
        // and the returned ROJniList.
        final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(
                methodInfo.classReturnGeneric[0].namePackage,
                methodInfo.classReturnGeneric[0].name);

        // codeMethodID appends the lookup that fills "jMethod" and returns the name the call is
        // made on.
        String target = codeMethodID(codeBuilder, level, classInfo);

        // The Java result is an object, so the call is built with an IntPtr return and the same
        // argument values as the parameters coded above.
        final DllExternCallable dllExternCallable = CaptureJniHelper.getInstance()
                .buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(setLevel(codeBuilder, level), "jObject", target, "jMethod");
        codeBuilder.append("\n");
        // Returning before any further lookup keeps the size() and get() calls from running on a
        // null reference.
        setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("List<").append(ct.nameClassCshap).append("> list = new List<").append(ct.nameClassCshap).append(">();");
        codeBuilder.append("\n");
        // The return class is found by its JNI name, e.g. package "java.util" and name "ArrayList"
        // give "java/util/ArrayList" once the dots are replaced.
        final String newClass = methodInfo.classReturn.namePackage + "/" + methodInfo.classReturn.name;
        setLevel(codeBuilder, level).append(CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append(CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        final DllExternCallable dllExternCallable2 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "int", new String[0]);
        // size() is called once, and the generated loop uses its value as the upper bound for
        // get(i).
        dllExternCallable2.code(setLevel(codeBuilder, level), "size", "jObject", "jMethod2");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("{");
        codeBuilder.append("\n");
        // This lookup sits inside the loop body, so the generated code repeats it on every
        // iteration.
        setLevel(codeBuilder, level +1).append(CaptureJniHelper.getMethodID("jMethod3", "jClass", "get", "(I)Ljava/lang/Object;"));
        codeBuilder.append("\n");
        final DllExternCallable dllExternCallable3 = CaptureJniHelper.getInstance()
                .buildCallableFor(false, "string", new String[]{"int"});
        dllExternCallable3.code(setLevel(codeBuilder, level +1), "objJava", "jObject", "jMethod3", new String[]{"i"});
        codeBuilder.append("\n");
        // The element is converted to a managed string before its reference is deleted on the next
        // line; swapping the two would read a released reference.
        setLevel(codeBuilder, level +1).append("list.Add(").append(CaptureJniHelper.ptrToStringAnsi("objJava")).append(");");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level +1).append("CaptureJniHelperOverride.DeleteLocalRef(objJava);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("}");
        codeBuilder.append("\n");
        // jObject is released only after the loop, because every get(i) call is made on it.
        setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
        codeBuilder.append("\n");
        setLevel(codeBuilder, level).append("return new ROJniList<" + ct.nameClassCshap +">(list);");
        codeBuilder.append("\n");
    }

}
