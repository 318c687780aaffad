/*
 * Stand-in for the TakePhoto library: the bounds a compressed image is scaled into.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * Bounds left unset stay 0, which TakePhotoImpl.scale treats as unbounded.
 */
public class LubanOptions implements Serializable {
    private int maxWidth;
    private int maxHeight;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
