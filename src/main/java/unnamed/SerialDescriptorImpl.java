/*
 * Descriptor for a class-kind structure that has a fixed number of named elements. addElement
 * fills the slots in order, and once the last slot is filled it builds the name-to-index map that
 * getElementIndex and getElementNameSet read. Child descriptors, type parameter descriptors and
 * the hash code come from lazy producers bound to this instance. So getElementDescriptor, equals
 * and hashCode use those computed values, not the name arrays. Two descriptors are equal when
 * their serial names, type parameter descriptors, element counts and each element's serial name
 * and kind match.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SerialDescriptorImpl implements SchemaDescriptor, NameSetSource {
    public final List[] elementAnnotations;
    public final int elementCount;
    public final String[] elementNames;
    public final boolean[] elementOptional;
    public Map indices;
    public final LazyValue childDescriptors;
    public final ElementSerializerProvider origin;
    public final LazyValue typeParameterDescriptors;
    public final String serialName;
    /**
     * Starts at -1 so that the first addElement writes slot 0.
     */
    public int currentIndex;
    public final LazyValue hashCodeValue;

    public SerialDescriptorImpl(String str, ElementSerializerProvider origin, int count) {
        this.serialName = str;
        this.origin = origin;
        this.elementCount = count;
        this.currentIndex = -1;
        this.elementNames = new String[this.elementCount];
        for (int index = 0; index < this.elementCount; index++) {
            // Placeholder names stay until addElement overwrites each slot.
            this.elementNames[index] = "[UNINITIALIZED]";
        }
        this.elementAnnotations = new List[this.elementCount];
        this.elementOptional = new boolean[this.elementCount];
        // Stays an empty map until every element has been added, so lookups before then find no
        // names.
        this.indices = BlankMap.INSTANCE;
        this.childDescriptors = Lazies.create(LazyMode.PUBLICATION, new DescriptorLazyProducer(this, 0));
        this.typeParameterDescriptors = Lazies.create(LazyMode.PUBLICATION, new IndexedProducer(5, this));
        this.hashCodeValue = Lazies.create(LazyMode.PUBLICATION, new DescriptorLazyProducer(this, 1));
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final Set getElementNameSet() {
        return this.indices.keySet();
    }

    @Override
    public final boolean isNullable() {
        return false;
    }

    @Override
    public final int getElementIndex(String str) {
        // Calling getClass makes a null name fail at once with a NullPointerException.
        str.getClass();
        Integer num = (Integer) this.indices.get(str);
        if (num != null) {
            return num.intValue();
        }
        // A name that is not in the map gives -3 instead of throwing.
        return -3;
    }

    @Override
    public final DescriptorKind getKind() {
        return StructureKinds.CLASS;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SerialDescriptorImpl)) {
            return false;
        }
        SchemaDescriptor descriptor = (SchemaDescriptor) obj;
        if (!this.serialName.equals(descriptor.getSerialName()) ||
            !Arrays.equals((SchemaDescriptor[]) this.typeParameterDescriptors.getValue(), (SchemaDescriptor[]) ((SerialDescriptorImpl) obj).typeParameterDescriptors.getValue()) ||
            this.elementCount != descriptor.getElementCount()) {
            return false;
        }
        // Only each element's descriptor serial name and kind are compared; element names and
        // optional flags play no part.
        for (int i = 0; i < this.elementCount; i++) {
            if (!Equality.areEqual(getElementDescriptor(i).getSerialName(), descriptor.getElementDescriptor(i).getSerialName()) ||
                !Equality.areEqual(getElementDescriptor(i).getKind(), descriptor.getElementDescriptor(i).getKind())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int getElementCount() {
        return this.elementCount;
    }

    @Override
    public final String getElementName(int i) {
        // Like the other per-element getters, an index outside 0 to elementCount - 1 throws
        // ArrayIndexOutOfBoundsException.
        return this.elementNames[i];
    }

    @Override
    public final List getAnnotations() {
        return BlankList.INSTANCE;
    }

    @Override
    public final List getElementAnnotations(int i) {
        List list = this.elementAnnotations[i];
        // Slots are cleared by addElement and never set here, so they yield the shared empty list.
        return list == null ? BlankList.INSTANCE : list;
    }

    @Override
    public int hashCode() {
        // The hash code is computed once by the lazy producer and reused.
        return ((Number) this.hashCodeValue.getValue()).intValue();
    }

    @Override
    public final SchemaDescriptor getElementDescriptor(int i) {
        // Takes the serializer at index i from the lazily built array and returns its descriptor.
        return ((ElementSerializer[]) this.childDescriptors.getValue())[i].descriptor();
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public final boolean isElementOptional(int i) {
        return this.elementOptional[i];
    }

    public final void addElement(String str, boolean isOptional) {
        // Must be called at most elementCount times; one call more would index past the arrays.
        int i = this.currentIndex + 1;
        this.currentIndex = i;
        this.elementNames[i] = str;
        this.elementOptional[i] = isOptional;
        this.elementAnnotations[i] = null;
        // once the last element is added, build the name-to-index lookup
        if (i == this.elementCount - 1) {
            HashMap hashMap = new HashMap();
            for (int index = 0; index < this.elementNames.length; index++) {
                hashMap.put(this.elementNames[index], Integer.valueOf(index));
            }
            this.indices = hashMap;
        }
    }

    @Override
    public final String toString() {
        // For a serial name "X" with two elements this yields "X(" + item0 + ", " + item1 + ")",
        // each item produced by the indexed function for its index.
        return CollectionText.join(Ranges.until(0, this.elementCount), ", ", this.serialName.concat("("), ")", new IndexedFunction(14, this), 24);
    }
}
