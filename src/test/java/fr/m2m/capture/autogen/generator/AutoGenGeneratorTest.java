/*
 * Runs the full pipeline: it describes a sample type, generates C#, writes the files into a
 * temporary folder and then inspects the written text. The consign built by consign() turns on
 * interfaces, enums and implementations, and single tests flip flags or add filters to see what is
 * left out. Checks cover declarations, method bodies, local names, extern signatures, the base
 * list of a class, static dispatch and members reached twice.
 */
package fr.m2m.capture.autogen.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.generator.csharp.AutoGenGeneratorFactoryCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.output.AutoGenOutputFactory;
import fr.m2m.capture.autogen.sample.IChild;
import fr.m2m.capture.autogen.sample.ISample;
import fr.m2m.capture.autogen.sample.Sample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoGenGeneratorTest {

  private static final String SAMPLE = "fr/m2m/capture/autogen/sample/";

  @TempDir
  Path dir;

  /**
   * generateApiClass is not set here, so API classes follow the consign's default.
   */
  private static AutoGenConsignGenerator consign() {
    AutoGenConsignGenerator consign = new AutoGenConsignGenerator();
    consign.generateApiInterfaces = true;
    consign.generateApiEnums = true;
    consign.generateImplementationClass = true;
    return consign;
  }

  /**
   * API files go under dir/api and implementation files under dir/impl, each laid out by package
   * path.
   */
  private void generate(Class<?> type, AutoGenConsignGenerator consign) {
    AutoGenGenerator.build(type, new AutoGenDescAlgoFactoryBase(), new AutoGenGeneratorFactoryCSharp(consign),
        new AutoGenOutputFactory(dir.resolve("api").toString(), dir.resolve("impl").toString()));
  }

  private String api(String name) throws Exception {
    return Files.readString(dir.resolve("api/" + SAMPLE + name + ".cs"));
  }

  private String impl(String name) throws Exception {
    return Files.readString(dir.resolve("impl/" + SAMPLE + name + ".cs"));
  }

  /**
   * Counts occurrences by splitting on the literal part; the -1 limit keeps trailing empty pieces,
   * so a match at the very end still counts, e.g. "a;b;" split on ";" gives 3 pieces, hence 2.
   */
  private static int count(String text, String part) {
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  void generatesInterfaceImplementationEnumAndExterns() throws Exception {
    generate(ISample.class, consign());

    String api = api("ISample");
    // The trailing newline proves ICaptureJniObj is the only base, with no interface after it.
    assertTrue(api.contains("public interface ISample : ICaptureJniObj\n"), api);
    String[] declarations = {"int Count();", "long Total(int arg0,string arg1);", "string Describe(Color arg0,IItem arg1);",
        "string Name();", "Color? Shade();", "IItem First();", "DateTime? Created();", "IROJniList<int> Numbers();",
        "IROJniList<string> Names();", "IROJniList<IItem> Items();", "IROJniList<float> Weights();",
        "IROJniList<IItem> Tags();", "IJniIterator<IItem> All();", "Dictionary<int,double> Ratios();", "float[] Samples();",
        "Color? Mix(string arg0,Color arg1,Color arg2);"};
    // Each declaration appears exactly once, tab-indented on its own line, e.g. Set<Float> becomes
    // IROJniList<float>, and enum or Date returns become nullable Color? and DateTime?.
    for (String declaration : declarations)
      assertEquals(1, count(api, "\t\t" + declaration + "\n"), declaration);

    String impl = impl("Sample");
    assertTrue(impl.contains("public class Sample : CaptureJniObj,ISample"), impl);
    // Arguments are turned into jvm_argN handles before the call, enums go through a static
    // valueOf call on their name, and the helper suffix encodes argument kinds, e.g. _L_L for two
    // object handles.
    String[] bodies = {"return CaptureJniHelperOverride.CallIntMethod(JObj,jMethod);",
        "IntPtr jvm_arg0 = CaptureJniHelperOverride.NewInteger(arg0);",
        "return CaptureJniHelperOverride.CallLongMethod_L_L(JObj,jMethod,jvm_arg0,jvm_arg1);",
        "CaptureJniHelperOverride.CallStaticObjectMethod_L(jClass_arg0,jMethod_arg0,CaptureJniHelper.NewStringUTF(arg0.ToString()));",
        "IntPtr jvm_arg1 = arg1.GetJniObj();",
        "IntPtr jObject = CaptureJniHelperOverride.CallStringMethod_L_L(JObj,jMethod,jvm_arg0,jvm_arg1);",
        "if (Enum.TryParse<Color>(value, out Color val))", "return new Item(jClass,jObject);", "return DateTime.Parse(value);",
        "GetMethodID(jClass2, \"intValue\",\"()I\");", "return new ROJniList<int>(list);",
        "list.Add(Marshal.PtrToStringAnsi(objJava));",
        "private class InnerClassItems : ACaptureJniMutableList<IItem>", "GetMethodID(jClassPrimitive, \"floatValue\",\"()F\");",
        "private class InnerClassTags : ACaptureJniIterator<IItem>", "private class InnerClassAll : ACaptureJniIterator<IItem>",
        "double value = CaptureJniHelperOverride.CallDoubleMethod(valueObj,jMethod6);",
        "CaptureJniHelper.GetFloatArrayElements(jObject);"};
    for (String body : bodies)
      assertTrue(impl.contains(body), body);
    // The prefix up to the opening parenthesis must also appear once in the implementation, so no
    // method is written twice there.
    for (String declaration : declarations)
      assertEquals(1, count(impl, declaration.substring(0, declaration.indexOf('(') + 1)), declaration);

    // Cuts the text from Mix's signature to Name's; Name must come later in the file, or substring
    // throws.
    String mix = impl.substring(impl.indexOf("public Color? Mix("), impl.indexOf("public string Name()"));
    // Mix has two arguments of the same enum type, so every local it assigns must be declared only
    // once; the pattern captures the name after IntPtr or string and before the equals sign.
    java.util.regex.Matcher local = java.util.regex.Pattern.compile("(?:IntPtr|string) (\\w+) ?=").matcher(mix);
    java.util.Set<String> locals = new java.util.HashSet<>();
    while (local.find())
      assertTrue(locals.add(local.group(1)), local.group(1) + " declared twice in\n" + mix);
    assertTrue(locals.containsAll(java.util.List.of("jvm_arg0", "jvm_arg1", "jvm_arg2", "jClass", "jMethod2")), mix);
    for (int arg = 1; arg <= 2; arg++)
      assertTrue(mix.contains("IntPtr jvm_arg" + arg + " = CaptureJniHelperOverride.CallStaticObjectMethod_L(jClass_arg" + arg
          + ",jMethod_arg" + arg + ",CaptureJniHelper.NewStringUTF(arg" + arg + ".ToString()));"), mix);
    // Exactly two valueOf lookups in Mix, one for each Color argument.
    assertEquals(2, count(mix, "\"valueOf\""), mix);

    assertTrue(api("Color").contains("\tpublic enum Color\n\t{\n\t\tRED,\n\t\tGREEN,\n\t\tBLUE,\n\t}"));
    assertTrue(impl("Item").contains("public ISample Owner()"));

    // A hand-made descriptor for the extern helper class. The test asserts suffixed variants such
    // as _L_L are declared and CallIntMethod, CallObjectMethod_I and CallStaticObjectMethod_L are
    // not.
    AutoGenClassInfo helper = new AutoGenClassInfo();
    helper.isClass = true;
    helper.name = "CaptureJniHelperOverride";
    helper.namePackage = "fr.m2m.capture.autogen.sample";
    String externs = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().generateClass(helper).toString();
    // Each extern maps a suffixed C# name onto one native entry point through the DllImport
    // EntryPoint, with the Cdecl convention.
    assertTrue(externs.contains("[DllImport(\"CaptureJni.dll\", EntryPoint = \"CallLongMethod\", CallingConvention = CallingConvention.Cdecl)]\n"
        + "\t\tpublic static extern long CallLongMethod_L_L(IntPtr javaObject, IntPtr javaMethod,IntPtr arg0,IntPtr arg1);"), externs);
    assertTrue(externs.contains("public static extern IntPtr CallStringMethod_L_L("), externs);
    assertFalse(externs.contains("CallIntMethod("), externs);
    assertFalse(externs.contains("CallObjectMethod_I("), externs);
    assertFalse(externs.contains("CallStaticObjectMethod_L("), externs);
  }

  /**
   * A class names its base before its interfaces. Its static methods are looked up and called on
   * their class, and what they call on the returned objects is called on those objects.
   */
  @Test
  void classWithStaticAndSynchronizedMethods() throws Exception {
    // Only API classes are turned on, so Sample is written as a class under the API root.
    AutoGenConsignGenerator consign = new AutoGenConsignGenerator();
    consign.generateApiClass = true;
    generate(Sample.class, consign);

    String sample = api("Sample");
    // C# requires the base class first in the list, so SampleBase precedes IParent.
    assertTrue(sample.contains("public class Sample : SampleBase, IParent\n"), sample);
    assertTrue(sample.contains("using System.Runtime.CompilerServices;"), sample);
    // synchronized becomes the MethodImpl Synchronized attribute, which needs the CompilerServices
    // using line; the keyword itself never appears.
    assertTrue(sample.contains("\t\t[MethodImpl(MethodImplOptions.Synchronized)]\n\t\tpublic long Total()\n"), sample);
    assertFalse(sample.contains("synchronized"), sample);

    String[] statics = {"count", "ready", "initial", "name", "created", "shade", "flags", "names", "items", "marks", "tags",
        "all", "checks", "samples"};
    // Each of the fourteen static methods finds its class once, so the FindClass line count equals
    // the array length.
    for (String name : statics)
      assertTrue(sample.contains("IntPtr jMethod = CaptureJniHelperOverride.GetStaticMethodID(jclass, \"" + name + "\","), name);
    assertEquals(statics.length, count(sample, "IntPtr jclass = CaptureJniHelperOverride.FindClass(\"fr/m2m/capture/autogen/sample/Sample\");"));
    // Group 1 captures Static and group 2 the first argument: static calls must pass jclass first,
    // and instance calls must not.
    Matcher call = Pattern.compile("Call(Static)?\\w*Method\\w*\\((\\w+),").matcher(sample);
    int staticCalls = 0;
    while (call.find()) {
      assertEquals(call.group(1) != null, call.group(2).equals("jclass"), call.group());
      if (call.group(1) != null)
        staticCalls++;
    }
    // Instance calls on returned objects, such as unboxing, are left out of the count, so only the
    // fourteen static calls remain.
    assertEquals(statics.length, staticCalls, sample);
    String[] bodies = {"return CaptureJniHelperOverride.CallStaticIntMethod(jclass,jMethod);",
        "return CaptureJniHelperOverride.CallStaticBooleanMethod(jclass,jMethod);",
        "return CaptureJniHelperOverride.CallStaticCharMethod(jclass,jMethod);",
        "IntPtr jObject = CaptureJniHelperOverride.CallStaticStringMethod(jclass,jMethod);",
        "IntPtr jObject = CaptureJniHelperOverride.CallStaticObjectMethod_L(jclass,jMethod,jvm_arg0);"};
    for (String body : bodies)
      assertTrue(sample.contains(body), body);
    // Boolean elements are unboxed by booleanValue, in a list, a set and a map
    assertEquals(3, count(sample, "\"booleanValue\",\"()Z\""), sample);
    // In the map loop both local references are deleted after each Add, so the JNI local reference
    // table does not grow with the map size.
    assertTrue(sample.contains("dico.Add(key, value);\n\t\t\t\tCaptureJniHelperOverride.DeleteLocalRef(keyObj);\n"
        + "\t\t\t\tCaptureJniHelperOverride.DeleteLocalRef(valueObj);\n\t\t\t}"), sample);
  }

  interface IReader extends AutoCloseable {
  }

  /**
   * IChannel reaches AutoCloseable twice, directly and through IReader.
   */
  interface IChannel extends IReader, AutoCloseable {
  }

  @Test
  void typeReachedThroughTwoParentsAddsItsMemberOnce() throws Exception {
    generate(IChannel.class, consign());

    String channel = Files.readString(dir.resolve("impl/fr/m2m/capture/autogen/generator/Channel.cs"));
    // The Dispose override must appear once, although AutoCloseable is reached through two paths.
    assertEquals(1, count(channel, "public override void Dispose()"), channel);
  }

  @Test
  void consignLeavesOutWhatItRejects() throws Exception {
    AutoGenConsignGenerator consign = consign();
    consign.generateApiEnums = false;
    // Filtering name leaves Names because the filter compares whole names. Rejecting IItem removes
    // its implementation file but keeps its API interface.
    consign.filterMethods = (classInfo, methodInfo) -> !methodInfo.nameJava.equals("name");
    consign.filterClass = classInfo -> !classInfo.name.equals("IItem");
    generate(ISample.class, consign);

    assertFalse(api("ISample").contains("Name()"));
    assertFalse(impl("Sample").contains("Name()"));
    assertTrue(api("ISample").contains("Names()"));
    assertTrue(api("IItem").contains("string Label();"));
    assertFalse(Files.exists(dir.resolve("impl/" + SAMPLE + "Item.cs")));
    // With enums off, no Color file is written even though Color is reached.
    assertFalse(Files.exists(dir.resolve("api/" + SAMPLE + "Color.cs")));
  }

  @Test
  void implementationSwitchedOffWritesNoImplementation() throws Exception {
    AutoGenConsignGenerator consign = consign();
    consign.generateImplementationClass = false;
    generate(IChild.class, consign);

    assertTrue(Files.exists(dir.resolve("api/" + SAMPLE + "IChild.cs")));
    // With implementations off, even the impl root folder is never created.
    assertFalse(Files.exists(dir.resolve("impl")));
  }

  @Test
  void subInterfaceDeclaresItsOwnMethodsAndImplementsItsParents() throws Exception {
    generate(IChild.class, consign());

    String api = api("IChild");
    // IChild's API lists IParent as a base and declares only Title, while Child's implementation
    // writes both Size and Title.
    assertTrue(api.contains("public interface IChild : ICaptureJniObj, IParent"), api);
    assertTrue(api.contains("string Title();"), api);
    assertFalse(api.contains("Size()"), api);
    String impl = impl("Child");
    assertTrue(impl.contains("public int Size()"), impl);
    assertTrue(impl.contains("public string Title()"), impl);
    assertTrue(api("IParent").contains("int Size();"));
  }
}
