/*
 * Holds one process-wide, mutable static list of ImageInfo, which starts empty when the class
 * loads.
 */
package com.priterix.sdk.framework.model.config;

import com.priterix.sdk.confuse.model.ImageInfo;

import java.util.ArrayList;

public class ConfigRegistry {
    public static ArrayList<ImageInfo> entries ;


    static {
        entries = new ArrayList<>();
	}


}
