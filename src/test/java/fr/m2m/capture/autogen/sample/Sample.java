/*
 * size and total are instance methods, and every other method is static, so the generator must
 * look each of those up and call it on the class. Element types are chosen so that Boolean
 * unboxing shows up in a list, a set and a map, and the other returns cover primitives, strings,
 * dates, enums, interfaces, collections and arrays.
 */
package fr.m2m.capture.autogen.sample;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test class: it extends a class and implements an interface, and its static methods return each
 * kind that the C# generator dispatches on.
 */
public class Sample extends SampleBase implements IParent {
    public int size() {
        return 0;
    }

    /**
     * synchronized here must turn into the MethodImpl Synchronized attribute in C#.
     */
    public synchronized long total() {
        return 0;
    }

    public static int count() {
        return 0;
    }

    public static boolean ready() {
        return false;
    }

    public static char initial() {
        return 'a';
    }

    public static String name() {
        return null;
    }

    public static Date created() {
        return null;
    }

    public static Color shade() {
        return null;
    }

    public static List<Boolean> flags() {
        return null;
    }

    public static List<String> names() {
        return null;
    }

    public static List<IItem> items() {
        return null;
    }

    public static Set<Boolean> marks() {
        return null;
    }

    public static Set<IItem> tags() {
        return null;
    }

    public static Collection<IItem> all() {
        return null;
    }

    public static Map<Integer, Boolean> checks() {
        return null;
    }

    /**
     * The int parameter makes the static call pass a boxed handle, through
     * CallStaticObjectMethod_L with jvm_arg0.
     */
    public static float[] samples(int count) {
        return null;
    }
}
