/*
 * The four hasTo flags switch whole kinds of file on or off, while the two isValid overloads
 * filter single types and single methods; in the tests a rejected type loses its implementation
 * file but keeps its API interface.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

/**
 * Decides which kinds of file and which classes and methods get generated.
 */
public interface IAutoGenConsignGenerator {
  boolean hasToGenerateApiClass();

  boolean hasToGenerateApiInterfaces();

  boolean hasToGenerateApiEnums();

  boolean hasToGenerateImplementationClass();

  boolean isValid(AutoGenClassInfo classInfo);

  boolean isValid(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);
}
