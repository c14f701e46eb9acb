/*
 * The implementation generator writes the concrete class behind a generated interface, e.g. Sample
 * for ISample in the tests.
 */
package fr.m2m.capture.autogen.generator;

/**
 * Builds a fresh generator for each kind of type.
 */
public interface IAutoGenClassGeneratorFactory {
  IAutoGenClassGenerator buildClassGenerator();

  IAutoGenClassGenerator buildInterfaceGenerator();

  IAutoGenClassGenerator buildInterfaceImplGenerator();

  IAutoGenClassGenerator buildEnumGenerator();
}
