/*
 * Holds six public int constants and nothing else.
 */
package com.google.firebase.concurrent.GnjK.ggkdfntfhncdcgkhkdxkeoc;

public final class yjlssarauawmbjauwljljqlumyujm {
    public static final int FXBXHCQDMO = -1072816170;
    public static final int HKHNEXEQQF = -573869187;
    public static final int JITLGGDYGZ = 1500881361;
    public static final int MYVZPKAGAI = 1128649751;
    public static final int UYYDQJPJCL = 355846627;
    public static final int WQVRBAMMQI = 2009170218;
}
