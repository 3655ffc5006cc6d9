/*
 * Gson target in which every field with a mixed JSON shape has its own adapter: fluency, rhythm,
 * details and matched. The plain int scores are read directly.
 */
package com.cyvonex.libraryeva.chivox.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyvonex.libraryeva.chivox.model.parser.DetailsParser;
import com.cyvonex.libraryeva.chivox.model.parser.FluencyParser;
import com.cyvonex.libraryeva.chivox.model.parser.RecscoreMatchedParser;
import com.cyvonex.libraryeva.chivox.model.parser.RhythmParser;

import java.util.List;

/**
 * Scores of one answer: overall, integrity, accuracy, fluency and rhythm (each a number or an
 * object with "overall"), the per-word details, the recording length and the tip.
 */
public class Result {
    public int overall;
    public int integrity;
    public int accuracy;
    /**
     * An int; its unit is not fixed anywhere in this class.
     */
    public int wavetime;
    @JsonAdapter(FluencyParser.class)
    public Fluency fluency;
    @JsonAdapter(RhythmParser.class)
    public Rhythm rhythm;
    @JsonAdapter(DetailsParser.class)
    public List<Details> details;
    /**
     * A plain String, yet it is still filled through its own adapter.
     */
    @JsonAdapter(RecscoreMatchedParser.class)
    public String matched;
    public Info info;

    /**
     * Unlike its siblings, Info is a non-static inner class, so creating one in Java code needs an
     * enclosing Result.
     */
    public class Info {
        public int tipId;
    }

    public static class Fluency {
        public int overall;
    }

    public static class Rhythm {
        public int overall;
    }

    public static class Details {
        /**
         * The JSON key is "char", which cannot be a Java field name because char is a keyword, so
         * it maps to word.
         */
        @SerializedName("char")
        public String word;
        public int score;
    }
}
