/*
 * Gson target in which refText goes through RefTextParser, so either JSON shape maps onto the same
 * RefText.
 */
package com.cyvonex.libraryeva.chivox.model;

import com.google.gson.annotations.JsonAdapter;
import com.cyvonex.libraryeva.chivox.model.parser.RefTextParser;

/**
 * A scoring result in the Chivox layout: the evaluated reference text and the result.
 */
public class ChivoxResult {
    @JsonAdapter(RefTextParser.class)
    public RefText refText;
    public Result result;
}
