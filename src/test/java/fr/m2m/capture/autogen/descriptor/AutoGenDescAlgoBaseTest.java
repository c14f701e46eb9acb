/*
 * Checks the descriptor graph that the base algorithm builds from sample types: which types are
 * reached, their kinds, JNI signatures, return and parameter descriptors, and generic arguments.
 * Two helpers find a method or a type by name and fail the test when it is absent. A last test
 * covers the table that maps C# type names to JNI codes.
 */
package fr.m2m.capture.autogen.descriptor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.autogen.descriptor.base.AutoGenDescAlgoFactoryBase;
import fr.m2m.capture.autogen.sample.Color;
import fr.m2m.capture.autogen.sample.IItem;
import fr.m2m.capture.autogen.sample.ISample;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AutoGenDescAlgoBaseTest {

  /**
   * Returns the first method with that Java name, so overloads are not told apart.
   */
  private static AutoGenMethodInfo method(AutoGenClassInfo classInfo, String name) {
    for (AutoGenMethodInfo methodInfo : classInfo.methodsInfo)
      if (methodInfo.nameJava.equals(name))
        return methodInfo;
    throw new AssertionError(name);
  }

  private static AutoGenClassInfo info(List<AutoGenClassInfo> infos, String name) {
    // orElseThrow fails the test with NoSuchElementException when no type has that name.
    return infos.stream().filter(ci -> ci.name.equals(name)).findFirst().orElseThrow();
  }

  @Test
  void describesTheTypeGraphReachedFromAnInterface() {
    List<AutoGenClassInfo> infos = new AutoGenDescAlgoFactoryBase().buildAutoGenDesc(ISample.class).build().getClassInfos();

    // Each type once, in the order reached (the order of declared methods is not fixed), no java.* type
    assertEquals(Set.of("ISample", "Color", "IItem"), infos.stream().map(ci -> ci.name).collect(Collectors.toSet()));
    assertEquals(3, infos.size());
    // Only the root is taken by position; the others are looked up by name, because their order
    // follows the unfixed order of declared methods.
    AutoGenClassInfo sample = infos.get(0);
    AutoGenClassInfo color = info(infos, "Color");
    assertTrue(sample.isInterface && color.isEnum && !color.isClass);
    assertArrayEquals(Color.values(), color.enumConstants);
    // IItem refers back to ISample: the cycle ends on the registered descriptor
    assertSame(sample, method(info(infos, "IItem"), "owner").classReturn);

    // int count() gives ()I, and its return is marked primitive, like char below, which is named
    // Character.
    assertEquals("()I", method(sample, "count").signature);
    assertTrue(method(sample, "count").classReturn.isPrimitive);
    assertEquals("(ILjava/lang/String;)J", method(sample, "total").signature);
    assertEquals("(Lfr/m2m/capture/autogen/sample/Color;Lfr/m2m/capture/autogen/sample/IItem;)Ljava/lang/String;",
        method(sample, "describe").signature);
    assertSame(color, method(sample, "shade").classReturn);
    // String is not one of the wrapper classes, so name() is not primitive.
    assertFalse(method(sample, "name").classReturn.isPrimitive);

    AutoGenMethodInfo numbers = method(sample, "numbers");
    assertEquals("List", numbers.classReturn.name);
    // For List<Integer>, the raw List is the return and Integer is the single generic argument,
    // itself marked primitive.
    assertEquals(1, numbers.classReturnGeneric.length);
    assertEquals("Integer", numbers.classReturnGeneric[0].name);
    assertTrue(numbers.classReturnGeneric[0].isPrimitive);

    AutoGenMethodInfo samples = method(sample, "samples");
    // For an array return, the signature keeps [F, while the return descriptor names the element
    // wrapper Float and sets both isArray and isPrimitive.
    assertEquals("()[F", samples.signature);
    assertEquals("Float", samples.classReturn.name);
    assertTrue(samples.classReturn.isArray && samples.classReturn.isPrimitive);
  }

  /**
   * Covers char in return and parameter positions, plus wildcard, type-variable and nested generic
   * forms.
   */
  interface IGenerics {
    char initial();

    void put(char c);

    List<? extends IItem> items();

    <T extends IItem> List<T> typed();

    List<List<String>> nested();
  }

  /** char is described by Character, and a generic argument that is no plain class by its raw class. */
  @Test
  void describesCharAndTheRawClassOfGenericArguments() {
    AutoGenClassInfo generics = new AutoGenDescAlgoFactoryBase().buildAutoGenDesc(IGenerics.class).build().getClassInfos().get(0);

    assertEquals("Character", method(generics, "initial").classReturn.name);
    assertTrue(method(generics, "initial").classReturn.isPrimitive);
    assertEquals("Character", method(generics, "put").classParameters[0].name);
    // Both ? extends IItem and T extends IItem resolve to their bound IItem, and
    // List<List<String>> yields the raw outer argument List.
    assertEquals("IItem", method(generics, "items").classReturnGeneric[0].name);
    assertEquals("IItem", method(generics, "typed").classReturnGeneric[0].name);
    assertEquals("List", method(generics, "nested").classReturnGeneric[0].name);
  }

  /** The JNI codes of C# types name the externs and the unboxing signatures; others are refused. */
  @Test
  void jniCodeOfCSharpTypes() {
    assertEquals("Z", AutoGenDescHelper.getSignatureJni("bool"));
    assertEquals("L", AutoGenDescHelper.getSignatureJni("IntPtr"));
    // string has no JNI code in the table, so it throws.
    assertThrows(UnsupportedOperationException.class, () -> AutoGenDescHelper.getSignatureJni("string"));
  }
}
