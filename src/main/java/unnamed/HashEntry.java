package unnamed;

/** One entry of an IntHashMap bucket chain. */
public class HashEntry {
    public int key;
    public Object value;
    public HashEntry next;
}
