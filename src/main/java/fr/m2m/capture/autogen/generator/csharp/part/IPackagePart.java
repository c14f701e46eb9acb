/*
 * Shared by a generator and its member part within one file.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

/**
 * Collects the namespaces that a generated file uses
 */
public interface IPackagePart {

	void addPackage(String namePackage);

	void generatePart(StringBuilder stringBuilder);
}
