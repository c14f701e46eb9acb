/*
 * Emits the body of a C# method that calls a Java method returning a collection and wraps the
 * result in a generated iterator class. After the argument locals and the call into jObject, the
 * body returns null for a null result, looks up the collection class, calls its size() into size,
 * finds the element class, and returns a new InnerClass<Name> built from these four values. The
 * matching InnerClass source is built by generateInnerClass and handed to methodPart, outside the
 * method body.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

public class AutoGenMethodCollectionInterface extends AAutoGenMethod{
    private final AutoGenClassInfo classInfo;

    /**
     * Receives extra members of the enclosing C# class; code adds one inner class to it per call.
     */
    private final IMethodPart methodPart;

    public AutoGenMethodCollectionInterface( AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart) {
        super(methodInfo);
        this.classInfo = classInfo;
        this.methodPart = methodPart;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level) {
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder,i,level);
            codeBuilder.append("\n");
        }

        // The first generic argument of the return type is the element type; an empty
        // classReturnGeneric fails here with ArrayIndexOutOfBoundsException.
        AutoGenClassInfo classInfoGeneric = methodInfo.classReturnGeneric[0];

       //Call the Java method returning the collection
        String target = codeMethodID(codeBuilder, level, classInfo);

        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters));
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        String newClass = methodInfo.classReturn.namePackage+"/"+ methodInfo.classReturn.name;
        // jClass is the declared return type, not the runtime class of jObject, and size() below
        // is looked up on it.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".","/")));
        codeBuilder.append("\n");

        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size", "()I"));
        codeBuilder.append("\n");

        // A non-static call with an int result and no arguments, made on jObject, storing the
        // count in size.
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false, "int", new String[]{});
        dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"size","jObject", "jMethod2");
        codeBuilder.append("\n");

        String newClassGeneric = classInfoGeneric.namePackage+"/"+ classInfoGeneric.name;
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", newClassGeneric.replace(".", "/")));
        codeBuilder.append("\n");

        String nameStr;
        // nameDest, when set, wins over nameJava, and its first letter is uppercased, so getItems
        // gives InnerClassGetItems; an empty name throws StringIndexOutOfBoundsException.
        if (methodInfo.nameDest != null)
            nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
        else
            nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);

        // The constructor arguments follow the order the generated constructor declares them in.
        AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new InnerClass").append(nameStr).append("(size, jClassGeneric, jClass, jObject);");
        codeBuilder.append("\n");

        // The class sits one level out from the method body; elements are built from the element
        // type name minus its first character, so IPoint elements become new Point(jClassGeneric,
        // objJava).
        methodPart.addMethod(generateInnerClass(level - 1,nameStr, classInfoGeneric.name,classInfoGeneric.name.substring(1)));
    }

    /**
     * Builds a class deriving from ACaptureJniIterator<typeGeneric> whose constructor passes all
     * four values to the base and whose Build override wraps each Java element in a new instance
     * of newInstance.
     */
    private StringBuilder generateInnerClass(int level, String nameMethod, String typeGeneric, String newInstance) {
        StringBuilder builder = new StringBuilder();

        AutoGenJniHelperCSharp.setLevel(builder,level).append("private class InnerClass");
        builder.append(nameMethod).append(" : ACaptureJniIterator<").append(typeGeneric).append(">")
                .append("\n");
        AutoGenJniHelperCSharp.setLevel(builder,level).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("public InnerClass");
        builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("}\n\n");

        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("protected override "+typeGeneric+" Build(IntPtr jClassGeneric, IntPtr objJava)\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("{\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+2).append("return new "+newInstance+"(jClassGeneric, objJava);\n");
        AutoGenJniHelperCSharp.setLevel(builder,level+1).append("}\n");

        AutoGenJniHelperCSharp.setLevel(builder,level).append("}\n\n");
        return builder;
    }
}
