package com.misalin.warp.image;

public class ScalingUtilities {

    /**
     * Logic to use to avoid image stretching
     */
    public enum ScalingLogic {
        /**
         * CROP and FIT are the two choices for keeping the aspect ratio when scaling.
         */
        CROP, FIT;
    }
}
