/*
 * Holds the parsed "dim" section, whose single group carries alpha, selected alpha and offset,
 * each defaulting to 70, 70 and 50.
 */
package com.bytedance.sdk.dp.proguard.model;

public class DimSettings {

    /**
     * Null when the "dim" object has no "group" object.
     */
    public Group group;

    public Group getGroup() {
        return group;
    }

    public static class Group {
        public int alpha;
        public int alphaSel;
        public int offset;

        public int getAlpha() {
            return alpha;
        }

        public int getAlphaSel() {
            return alphaSel;
        }

        public int getOffset() {
            return offset;
        }
    }
}
