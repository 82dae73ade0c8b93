// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataType: converts complex values to stored primitives.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * Only these seven types exist here. Bukkit also has SHORT, FLOAT, INTEGER_ARRAY, LONG_ARRAY
     * and TAG_CONTAINER, among others.
     */
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);
    PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);
    PersistentDataType<byte[], byte[]> BYTE_ARRAY = new PrimitivePersistentDataType<>(byte[].class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>() {
        public Class<Byte> getPrimitiveType() { return Byte.class; }
        public Class<Boolean> getComplexType() { return Boolean.class; }
        public Byte toPrimitive(Boolean c, PersistentDataAdapterContext x) { return (byte) (c ? 1 : 0); }
        public Boolean fromPrimitive(Byte p, PersistentDataAdapterContext x) { return p != 0; }
    };

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    class PrimitivePersistentDataType<T> implements PersistentDataType<T, T> {
        private final Class<T> type;
        PrimitivePersistentDataType(Class<T> type) { this.type = type; }
        public Class<T> getPrimitiveType() { return type; }
        public Class<T> getComplexType() { return type; }
        public T toPrimitive(T c, PersistentDataAdapterContext x) { return c; }
        public T fromPrimitive(T p, PersistentDataAdapterContext x) { return p; }
    }
}
