/*
 * Looks up values by int key in chained buckets, returning null when no entry matches. Masking off
 * the sign bit lets negative keys still pick a valid bucket.
 */
package unnamed;

public class IntHashMap {
    
    private HashEntry[] buckets;
    
    public Object get(int key) {
        
        int index = (key & 0x7FFFFFFF) % buckets.length;
        
        HashEntry entry = buckets[index];
        while (entry != null) {
            if (entry.key == key) {
                return entry.value;
            }
            entry = entry.next;
        }
        
        return null;
    }
}
