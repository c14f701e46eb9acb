/*
 * Writes one generated C# source string to pathMain/<package folders>/<class name>.cs. It creates
 * any missing folders and replaces an existing file, and an IOException while writing surfaces as
 * an unchecked RuntimeException.
 */
package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.output.IAutoGenOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Auto generation output writing the class under its own name
 */
public class AutoGenApiOutput implements IAutoGenOutput {

	private final String pathMain;

	public AutoGenApiOutput(String pathMain) {
		this.pathMain = pathMain;
	}

	@Override
	public void generateFileClass(AutoGenClassInfo ci, StringBuilder theClassStr) {
		// Package dots become folders, e.g. package a.b with name Foo gives pathMain/a/b/Foo.cs.
		String pathPackage = ci.namePackage.replace('.', File.separatorChar);
		String theDir = pathMain + File.separator + pathPackage;
		File fileDirectory = new File(theDir);
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		// Unlike the implementation output, the file keeps the class name unchanged, so an
		// interface named IFoo is written as IFoo.cs.
		File file = new File(pathMain + File.separator + pathPackage + File.separator + ci.name + ".cs");
		if (file.exists()) {
			file.delete();
		}
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(theClassStr.toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
