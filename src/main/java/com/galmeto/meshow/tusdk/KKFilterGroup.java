package com.galmeto.meshow.tusdk;

import org.lasque.tusdk.core.seles.tusdk.FilterGroup;

/**
 * The filters the app offers in the image editor.
 */
public class KKFilterGroup extends FilterGroup {
    public static KKFilterGroup create() {
        KKFilterGroup group = new KKFilterGroup();
        group.filterCodes.add("Original");
        group.filterCodes.add("Bright");
        group.filterCodes.add("Warm");
        return group;
    }
}
