package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

/**
 * Generates the source of one type.
 */
public interface IAutoGenClassGenerator {
  /**
   * @return the source, or null when no file is to be written
   */
  StringBuilder generateClass(AutoGenClassInfo classInfo);
}
