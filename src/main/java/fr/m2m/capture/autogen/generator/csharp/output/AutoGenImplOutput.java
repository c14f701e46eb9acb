package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.output.IAutoGenOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Auto generation output for implementations (an interface name loses its first character)
 */
public class AutoGenImplOutput implements IAutoGenOutput {

	private final String pathMain;

	public AutoGenImplOutput(String pathMain) {
		this.pathMain = pathMain;
	}

	/**
	 * Generation of output
	 * 
	 * @param theClassStr
	 *            class to generate
	 */
	@Override
	public void generateFileClass(AutoGenClassInfo ci, StringBuilder theClassStr) {
		// Package dots become folders under pathMain.
		String pathPackage = ci.namePackage.replace('.', File.separatorChar);
		String theDir = pathMain + File.separator + pathPackage;
		File fileDirectory = new File(theDir);
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		// An interface name drops its first character, e.g. IFoo is written to Foo.cs. An empty
		// interface name throws here.
		File file = new File(pathMain + File.separator + pathPackage + File.separator + (ci.isInterface ? ci.name.substring(1) : ci.name) + ".cs");
		if (file.exists()) {
			file.delete();
		}
		// Any earlier file of that name is replaced, and an IOException is rethrown unchecked.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(theClassStr.toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
