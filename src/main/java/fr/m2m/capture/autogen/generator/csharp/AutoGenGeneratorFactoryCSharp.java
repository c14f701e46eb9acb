/*
 * Wires each C# generator from a package part, a member part and the consign. The same package
 * part instance goes to both the generator and its member part, so namespaces that the member part
 * adds while writing methods end up in the using lines of that same file. The consign is the only
 * object shared by every generator one factory builds, and it is held by reference rather than
 * copied.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenClassGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenClassGeneratorFactory;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenEnumPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenInterfaceMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

/**
 * Builds the C# generators. Each one gets a fresh package part, shared with its method or enum
 * part, so that the namespaces of one file do not leak into the next.
 */
public class AutoGenGeneratorFactoryCSharp implements IAutoGenClassGeneratorFactory {

  private final AutoGenConsignGenerator consignGenerator;

  public AutoGenGeneratorFactoryCSharp(AutoGenConsignGenerator consignGenerator) {
    this.consignGenerator = consignGenerator;
  }

  @Override
  public IAutoGenClassGenerator buildClassGenerator() {
    IPackagePart packagePart = new AutoGenPackagePart();
    return new AutoGenClassCSharp(packagePart, new AutoGenMethodPart(packagePart, consignGenerator), consignGenerator);
  }

  @Override
  public IAutoGenClassGenerator buildInterfaceGenerator() {
    IPackagePart packagePart = new AutoGenPackagePart();
    return new AutoGenInterfaceCSharp(packagePart, new AutoGenInterfaceMethodPart(packagePart, consignGenerator), consignGenerator);
  }

  @Override
  public IAutoGenClassGenerator buildInterfaceImplGenerator() {
    IPackagePart packagePart = new AutoGenPackagePart();
    // Uses AutoGenMethodPart like buildClassGenerator, not the interface method part; in the tests
    // the implementation files hold full method bodies while the API interfaces hold only
    // declarations.
    return new AutoGenInterfaceImpCSharp(packagePart, new AutoGenMethodPart(packagePart, consignGenerator), consignGenerator);
  }

  @Override
  public IAutoGenClassGenerator buildEnumGenerator() {
    IPackagePart packagePart = new AutoGenPackagePart();
    // The enum part gets no package part, since it writes bare constant names that need no
    // namespace.
    return new AutoGenEnumCsharp(packagePart, new AutoGenEnumPart(), consignGenerator);
  }
}
