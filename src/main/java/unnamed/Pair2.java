/*
 * Holds two objects and a shared static tag; each construction increments Counter's count only
 * while the tag is null, which after the static initializer needs a prior setTag(null).
 */
package unnamed;

public class Pair2 {

    private Object first;
    private Object second;

    private static String tag = (null);

    static {
        if (tag == (null))
            tag = ("");
    }

    /**
     * Arguments come second first, the reverse of the getter order.
     */
    public Pair2(Object second, Object first) {
        this.second = second;
        this.first = first;
        if (tag == null) {
            int f = Counter.getCount();
            f++;
            Counter.setCount(f);
        }
    }

    public Object getFirst() {
        return this.first;
    }

    public Object getSecond() {
        return second;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public static void setTag(String tag) {
        Pair2.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

}
