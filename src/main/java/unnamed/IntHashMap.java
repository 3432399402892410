package unnamed;

public class IntHashMap {
    
    private HashEntry[] buckets;
    
    public Object get(int key) {
        
        HashEntry[] localBuckets = buckets;
        
        int index = (key & 0x7FFFFFFF) % localBuckets.length;
        
        
        HashEntry entry = localBuckets[index];
        while (entry != null) {
            if (entry.key == key) {
                return entry.value;
            }
            entry = entry.next;
        }
        
        return null;
    }
}
