/*
 * Generates C# source files that expose the Java capture review API to .NET through JNI. main
 * builds one output factory that writes into two sibling directories: an API side and an
 * implementation side. Three passes share that factory. The first runs the generic generator over
 * ICaptureReviewAPI for interfaces, enums and the implementation class. The second regenerates
 * CaptureReviewHelper, keeping only its public static methods. The third emits two hand-built
 * classes: a JNI helper override on the API side, and a provider singleton on the implementation
 * side whose whole body is written as literal C# text.
 */
package fr.m2m.capture.autogen.crapi;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.AutoGenGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenClassGeneratorFactory;
import fr.m2m.capture.autogen.generator.csharp.AutoGenClassCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenGeneratorFactoryCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.output.AutoGenOutputFactory;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.helper.CaptureReviewHelper;

import java.io.IOException;

/**
 * Holds only static members and has a private constructor, so it is used purely as a command-line
 * entry point.
 */
public final class CrapiCSharp
{
    /*****************************************************************/
    /** members */
    /*****************************************************************/
    private static final String CRAPI_CSHARP_DIR = "CRAPI#";

    /**
     * Subdirectory names placed under CRAPI_CSHARP_DIR; the first receives API files and the
     * second implementation files.
     */
    private static final String CRAPI_CSHARP_DIR_API        = "CaptureReviewAPI";
    private static final String CRAPI_CSHARP_DIR_IMPL       = "CaptureReview";

    /*****************************************************************/
    /** ctors */
    /*****************************************************************/

    private CrapiCSharp()
    {
    }

    /*****************************************************************/
    /** methods */
    /*****************************************************************/

    /**
     * To allow call from Shell
     * @param args not used
     */
    public static void main(String[] args) throws IOException
    {
        // Every output path is rooted here, so generation cannot start without it.
        final String home = System.getenv("GEK_APP_HOME");
        if ( home == null )
        {
            // Fails before any generator or file is created, so a missing variable leaves no
            // partial output.
            throw new RuntimeException("GEK_APP_HOME has to be defined");
        }
        // For example, with home "/opt/app" this yields "/opt/app/CRAPI#/CaptureReviewAPI", and
        // the next line yields "/opt/app/CRAPI#/CaptureReview".
        final String pathToApi  = home +  "/"  + CRAPI_CSHARP_DIR + "/" + CRAPI_CSHARP_DIR_API;
        final String pathToImpl = home +  "/"  + CRAPI_CSHARP_DIR + "/" + CRAPI_CSHARP_DIR_IMPL;

        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        // This single factory is passed to every later pass, so all generated files land in the
        // same two directories.
        IAutoGenOutputFactory outputFactory = new AutoGenOutputFactory(pathToApi, pathToImpl);
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // The first pass writes interfaces, enums and the implementation class but no API class.
        // The helper pass below uses the opposite setting.
        consignGenerator.generateApiClass = false;
        consignGenerator.generateApiInterfaces = true;
        consignGenerator.generateApiEnums = true;
        consignGenerator.generateImplementationClass = true;
        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(consignGenerator);
        // First generate
        // -- Interfaces
        // -- Enums
        AutoGenGenerator.build(ICaptureReviewAPI.class, algoFactory, generatorFactory, outputFactory);

        // second, generate the class "capture review helper"
        buildClassCaptureReviewHelper(outputFactory);

        // third, generate dedicated classes
        // -- CaptureJniHelperOverride
        // -- CaptureReviewAPIProvider
        final AutoGenClassInfo classJniHelperOverride = new AutoGenClassInfo();
        // The class info is filled by hand rather than derived by the descriptor algorithm,
        // because no Java type is scanned for this class.
        classJniHelperOverride.isClass       = true;
        classJniHelperOverride.name          = "CaptureJniHelperOverride";
        classJniHelperOverride.namePackage   = ICaptureReviewAPI.class.getPackage().getName();
        // The JNI helper singleton produces the full class text itself; the output factory only
        // writes that text out.
        StringBuilder theClassStr = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().generateClass(classJniHelperOverride);
        // The override goes to the API side, unlike the provider class below.
        outputFactory.buildForAPI().generateFileClass(classJniHelperOverride, theClassStr);

        AutoGenClassInfo classApiProvider = new AutoGenClassInfo();
        classApiProvider.isClass        = true;
        // Marked final because the emitted provider has a private constructor and is reached only
        // through its static GetInstance.
        classApiProvider.isFinal        = true;
        classApiProvider.name           = "CaptureReviewAPIProvider";
        classApiProvider.namePackage    = ICaptureReviewAPI.class.getPackage().getName();
        // buildClassMain also changes classApiProvider by setting its implemented interface, and
        // it must run before the file is written so the IDisposable declaration is included.
        outputFactory.buildForImplementation().generateFileClass(classApiProvider, buildClassMain(classApiProvider));
    }

    /**
     * To build class {@link CaptureReviewHelper} with only public static methods
     * @param outputFactory the current output factory
     */
    private static void buildClassCaptureReviewHelper(IAutoGenOutputFactory outputFactory)
    {
        // A fresh algorithm factory and consign are used so this pass's filters do not affect the
        // first pass's settings.
        IAutoGenDescAlgoFactory algoFactory = new AutoGenDescAlgoFactoryBase();
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // Only the API class is emitted here; the interfaces, enums and implementation were
        // already written by the first pass.
        consignGenerator.generateApiClass = true;
        consignGenerator.generateApiInterfaces = false;
        consignGenerator.generateApiEnums = false;
        consignGenerator.generateImplementationClass = false;
        // Keeps only the class whose name matches CaptureReviewHelper's simple name, dropping any
        // other class the descriptor finds from that root.
        consignGenerator.filterClass = new AutoGenConsignGenerator.IFilterClass()
        {
            @Override
            public boolean filter(AutoGenClassInfo classInfo)
            {
                return(classInfo.name.equals(CaptureReviewHelper.class.getSimpleName()));
            }
        };
        consignGenerator.filterMethods = new AutoGenConsignGenerator.IFilterMethod()
        {
            @Override
            public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo)
            {
                // A method passes only if it belongs to that helper class and is both public and
                // static; instance or non-public helpers are left out of the C# output.
                return
                        (
                            (classInfo.name.equals(CaptureReviewHelper.class.getSimpleName())) &&
                            (methodInfo.isPublic) &&
                            (methodInfo.isStatic)
                        );
            }
        };
        IAutoGenClassGeneratorFactory generatorFactory = new AutoGenGeneratorFactoryCSharp(consignGenerator);
        // Reuses the caller's output factory, so the helper file is written next to the files from
        // the first pass.
        AutoGenGenerator.build(CaptureReviewHelper.class, algoFactory, generatorFactory, outputFactory);

    }
    /**
     * To build class to allow dynamic loading
     * @return class body string builder
     */
    private static StringBuilder buildClassMain(AutoGenClassInfo classApiProvider)
    {
        // add class implementation of Dispose()
        AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
        // Only this flag is set explicitly; the provider is generated as a single API-style class
        // whose body comes entirely from the method part below.
        consignGenerator.generateApiClass = true;
        AutoGenClassInfo classInfoDisposable = new AutoGenClassInfo();
        classInfoDisposable.isInterface = true;
        classInfoDisposable.name        = "IDisposable";
        classInfoDisposable.namePackage = "System";
        // Replaces any interfaces already on the class info with a one-element array holding
        // System.IDisposable, so the emitted class declares that interface.
        classApiProvider.interfacesImplemented = new AutoGenClassInfo[1];
        classApiProvider.interfacesImplemented[0] = classInfoDisposable;

        // add package
        IPackagePart packagePart = new AutoGenPackagePart();
        // Each package becomes a using directive in the emitted file: InteropServices for the JNI
        // interop, System for IntPtr, Exception and IDisposable, and the API namespace for
        // ICaptureReviewAPI.
        packagePart.addPackage("System.Runtime.InteropServices");
        packagePart.addPackage("System");
        packagePart.addPackage(ICaptureReviewAPI.class.getPackage().getName());

        // add body
        final IMethodPart methodPart = new IMethodPart()
        {
            @Override
            public void generatePart(StringBuilder codeBuilder)
            {
                // Indentation depth passed to setLevel; members sit at level 2 and nested blocks
                // add one level per brace.
                final int level = 2;
                // Emitted static state: the lazy singleton, its lock, the JVM classpath, and the
                // remote-debug flag read by the private constructor.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private static CaptureReviewAPIProvider instance;").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private static readonly object lockObject = new object();").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private static string classPathJvm = null;").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private static bool enableRemote;").append("\n\n");

                // The emitted GetInstance creates the instance inside a lock, so concurrent first
                // calls construct only one provider and therefore start only one JVM.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public static CaptureReviewAPIProvider GetInstance()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("lock(lockObject)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("if (instance == null)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 3).append("instance = new CaptureReviewAPIProvider();").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("return instance;").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");

                // The emitted setters only store static values. They must be called before the
                // first GetInstance, because the constructor reads them once.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public static void SetClassPathJvm( string classPath) {CaptureReviewAPIProvider.classPathJvm = classPath;}").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public static void SetRemoteDebugging() {CaptureReviewAPIProvider.enableRemote = true;}").append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private ICaptureReviewAPI reviewApi;").append("\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("private CaptureReviewAPIProvider()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                // The emitted constructor throws when no classpath was set, so the JVM is never
                // started without one.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("if(CaptureReviewAPIProvider.classPathJvm == null)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("throw new Exception(\"JVM classpath undefined\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n\n");
                // Holds the JNI creation result; the check below treats any nonzero value as
                // failure.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("int jvm;").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("if (CaptureReviewAPIProvider.enableRemote)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");
                // Starts the standard JDWP agent on a socket at port 8000; suspend=n lets the JVM
                // run without waiting for a debugger to attach.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("string remote = \"-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=8000\";").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("jvm = CaptureJniHelper.JNI_CreateJavaVMWithRemote(CaptureReviewAPIProvider.classPathJvm, remote);").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("else{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append("jvm = CaptureJniHelper.JNI_CreateJavaVM(CaptureReviewAPIProvider.classPathJvm);").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("if (jvm != 0)").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("{").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 2).append(" throw new Exception(\"Unable to create JVM\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("}").append("\n\n");

                // Uses JNI class and method lookups to call the Java provider's static
                // getCaptureReviewAPI. The descriptor string declares no arguments and an
                // ICaptureReviewAPI return type.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("IntPtr jClass = CaptureJniHelper.FindClass(\"fr/m2m/capture/review/CaptureReviewAPIProvider\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("IntPtr jMethod = CaptureJniHelper.GetStaticMethodID(jClass, \"getCaptureReviewAPI\", \"()Lfr/m2m/capture/review/ICaptureReviewAPI;\");").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("IntPtr JObject = CaptureJniHelper.CallStaticObjectMethod(jClass, jMethod);").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("IntPtr jClassApi = CaptureJniHelper.FindClass(\"fr/m2m/capture/review/ICaptureReviewAPI\");").append("\n\n");
                // Wraps the returned Java object together with the ICaptureReviewAPI class handle
                // in the generated CaptureReviewAPI, which serves as the .NET view of the API.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("reviewApi = new CaptureReviewAPI(jClassApi, JObject);").append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}\n\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public ICaptureReviewAPI GetCaptureReviewAPI() { return reviewApi;}").append("\n\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("public void Dispose()").append("\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{").append("\n");
                // The wrapper is disposed before the JVM is destroyed, because releasing the
                // wrapper's Java references needs a live JVM.
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level+1).append("if(reviewApi != null) {reviewApi.Dispose();}\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level+1).append("CaptureJniHelper.DestroyJavaVM();\n");
                AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}").append("\n\n");
            }

            
            // Both addMethod overloads do nothing, because the whole body is emitted in
            // generatePart.
            @Override
            public void addMethod(StringBuilder builder) {}
            @Override
            public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {}
        };

        // Combines the using directives, the literal body and the consign into one class
        // generator.
        AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(packagePart, methodPart, consignGenerator);
        // Returns the generated class text; main hands it to the implementation side of the output
        // factory.
        return classAutoGen.generateClass(classApiProvider);
    }
}
