package com.galmeto.meshow.struct;

/** A seller's commodity counts: on the shelf and off it. */
public class ProjectManagerInfoBean {
    public int sellingProjectNum;
    public int offShelvesProjectNum;
}
