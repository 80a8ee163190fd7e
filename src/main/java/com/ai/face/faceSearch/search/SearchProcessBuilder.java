/*
 * Holds the settings for a face search in public final fields, copied once from a Builder. A
 * caller creates a Builder with a Context, chains setters, and calls create(), which passes the
 * Builder to the constructor so each field takes the Builder's current value. Settings that are
 * never set keep the Builder's starting values: threshold 0.80, search type N_SEARCH_1, image not
 * flipped, and null for the folder, licence key, owner, callback and mask flag.
 */
package com.ai.face.faceSearch.search;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

/**
 * process args
 *
 */
public class SearchProcessBuilder {

    public final Context context;
    public final String faceLibFolder;
    public final String licenceKey;
    public final float threshold;
    public final LifecycleOwner lifecycleOwner;
    public final SearchProcessCallBack processCallBack;
    /**
     * Boxed Boolean, so it stays null unless setDetectionMask is called; it has no getter and is
     * read only through this public field.
     */
    public final Boolean detectionMask;
    public final boolean imageFlipped;
    public final SearchType searchType;



    public Context getContext() {
        return context;
    }



    public String getFaceLibFolder() {
        return faceLibFolder;
    }


    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public SearchProcessCallBack getProcessCallBack() {
        return processCallBack;
    }

    public float getThreshold() {
        return threshold;
    }


    public SearchType getSearchType() {
        return searchType;
    }

    /**
     * Selects the search mode; the Builder starts with N_SEARCH_1.
     */
    public enum SearchType {
        N_SEARCH_1,
        N_SEARCH_M
    }

    public boolean isImageFlipped() {
        return imageFlipped;
    }


    /**
     * Each value is copied into a final field, so changing the Builder later does not alter an
     * instance that already exists.
     */
    public SearchProcessBuilder(Builder builder) {
        this.context = builder.context;
        this.processCallBack = builder.processCallBack;
        this.threshold = builder.threshold;
        this.faceLibFolder = builder.faceLibFolder;
        this.licenceKey = builder.licenceKey;
        this.lifecycleOwner = builder.owner;
        this.detectionMask = builder.detectionMask;
        this.searchType = builder.searchType;
        this.imageFlipped = builder.isImageFlipped;
    }


    public static class Builder {
        private final Context context;

        private String faceLibFolder;
        private SearchProcessCallBack processCallBack;
        /**
         * Used unless setThreshold is called; no range check is made here or in create().
         */
        private float threshold =0.80f;
        private String licenceKey;
        private LifecycleOwner owner;
        private Boolean detectionMask;
        private boolean isImageFlipped;
        private SearchType searchType =SearchType.N_SEARCH_1;

        /*
          the context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /*
          build the SearchProcessBuilder
         */
        public SearchProcessBuilder create(){
            // Each call builds a new instance from the current values, so one Builder can produce
            // several configurations.
            return new SearchProcessBuilder(this);
        }

        public Builder setDetectionMask(boolean detectionMask) {
            this.detectionMask = detectionMask;
            return this;
        }

        /*
          set face lib folder
         */
        public Builder setFaceLibFolder(String faceLibFolder) {
            this.faceLibFolder = faceLibFolder;
            return this;
        }

        /*
          image is flipped or not
         */
        public Builder setImageFlipped(Boolean imageFlipped) {
            // The Boolean argument is unboxed into a primitive field, so passing null throws a
            // NullPointerException.
            this.isImageFlipped = imageFlipped;
            return this;
        }

        /*
          set auth licence key
         */
        public Builder setLicenceKey(String licenceKey) {
            this.licenceKey = licenceKey;
            return this;
        }

        /*
          set lifecycle owner, usually a activity or a fragment
         */
        public Builder setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        /*
          you can implements the SearchProcessCallBack class to receive the detect result
         */
        public Builder setProcessCallBack(SearchProcessCallBack processCallBack) {
            this.processCallBack = processCallBack;
            return this;
        }

        /*
         default value 0.8
         */
        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /*
         set search type
         */
        public Builder setSearchType(SearchType searchType) {
            this.searchType = searchType;
            return this;
        }

    }
}
