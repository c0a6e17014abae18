/*
 * Protobuf-lite message whose runtime reaches it through the k dispatch method and the registered
 * default instance, while the static setters replace one element of either repeated field. Each
 * repeated field starts as the shared empty list. The first time a setter writes to a field that
 * is not mutable, the field is swapped for the list returned by zh7.h.
 */
package unnamed;

import java.util.List;

/**
 * Protobuf lite message with two repeated message fields, an int field and two boolean fields.
 */
public final class TwoListMessage extends zh7 {
    // Field names are looked up by the protobuf runtime
    private ProtoList zzg;
    private ProtoList zzh;
    private int zze;
    private int zzf;
    private boolean zzi;
    private boolean zzj;

    private static final TwoListMessage DEFAULT_INSTANCE;

    static {
        TwoListMessage instance = new TwoListMessage();
        DEFAULT_INSTANCE = instance;
        // The default instance is registered with the runtime when the class loads, before any k
        // call can return it.
        zh7.j(TwoListMessage.class, instance);
    }

    {
        ProtoList empty = ProtoLists.EMPTY;
        this.zzg = empty;
        this.zzh = empty;
    }

    public static void setFirstItem(TwoListMessage message, int i, FirstItem item) {
        ProtoList field = message.zzg;
        // A list that is not mutable is first replaced by the result of zh7.h, and that result is
        // stored back in zzg so later calls write to the same list; setSecondItem does the same
        // for zzh.
        if (!((BaseProtoList) field).mutable) {
            field = zh7.h(field);
            message.zzg = field;
        }
        field.set(i, item);
    }

    public static void setSecondItem(TwoListMessage message, int i, SecondItem item) {
        ProtoList field = message.zzh;
        if (!((BaseProtoList) field).mutable) {
            field = zh7.h(field);
            message.zzh = field;
        }
        field.set(i, item);
    }

    @Override
    public final Object k(int i) {
        // The runtime passes 1-based codes. k(1) returns 1, k(3) the schema info, k(4) a new
        // message, k(5) a builder and k(6) the default instance, while k(2) and any other code
        // return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The FirstItem and SecondItem class objects in the array give the runtime the
                // element types of the two repeated fields.
                Object[] fields = {"", "", "", FirstItem.class, "", SecondItem.class, "", ""};
                return new ho7(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new TwoListMessage();
            case 4:
                return new TwoListMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getFlags() {
        return this.zzf;
    }

    public final int getSecondListCount() {
        return this.zzh.size();
    }

    public final int getFirstListCount() {
        return this.zzg.size();
    }

    public final SecondItem getSecondItem(int i) {
        return (SecondItem) this.zzh.get(i);
    }

    public final FirstItem getFirstItem(int i) {
        return (FirstItem) this.zzg.get(i);
    }

    public final List getSecondList() {
        return this.zzh;
    }

    public final ProtoList getFirstList() {
        return this.zzg;
    }

    public final boolean isBitSet() {
        // True when bit 0 of zze is set: zze 5 gives true and zze 4 gives false.
        return (this.zze & 1) != 0;
    }
}
