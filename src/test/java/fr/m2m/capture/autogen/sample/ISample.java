/*
 * Root of the main test graph: it reaches Color and IItem, and through IItem back to itself.
 * Parameters mix primitives, strings, enums and interfaces, and mix takes two arguments of one
 * enum type so their locals must stay distinct.
 */
package fr.m2m.capture.autogen.sample;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test API returning each kind that the C# generator dispatches on.
 */
public interface ISample {
    int count();

    long total(int count, String label);

    String describe(Color color, IItem item);

    String name();

    Color shade();

    IItem first();

    Date created();

    List<Integer> numbers();

    List<String> names();

    List<IItem> items();

    Set<Float> weights();

    Set<IItem> tags();

    Collection<IItem> all();

    Map<Integer, Double> ratios();

    float[] samples();

    Color mix(String a, Color b, Color c);
}
