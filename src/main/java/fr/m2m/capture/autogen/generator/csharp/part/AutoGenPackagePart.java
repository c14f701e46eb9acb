/*
 * A LinkedHashSet keeps first-added order and drops repeats, so adding the same namespace twice
 * writes one using line.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes each namespace added once, in the order first added, as using lines
 */
public class AutoGenPackagePart implements IPackagePart {

	private final Set<String> packages = new LinkedHashSet<String>();

	@Override
	public void addPackage(String namePackage) {
		packages.add(namePackage);
	}

	/**
	 * Generation of part: the using lines, then one blank line
	 */
	@Override
	public void generatePart(StringBuilder stringBuilder) {
		for (String namePackage : packages) {
			stringBuilder.append("using ").append(namePackage).append(";\n");
		}
		// The blank line is written even when no namespace was added, separating the using block
		// from what follows.
		stringBuilder.append("\n");
	}
}
