/*
 * Mutable message that pairs an EvMessageType with an untyped payload and an optional
 * EvaluateParam. Readers cast getValue according to the message type, and param is filled only
 * through setParam.
 */
package com.cyvonex.libraryeva.model;

public class EvMessage {
    private EvMessageType type;
    /**
     * Untyped payload, which is null when the message is built with the one-argument constructor.
     */
    private Object value;
    private EvaluateParam param;

    public EvMessage(EvMessageType type) {
        this.type = type;
    }

    public EvMessage(EvMessageType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public EvMessageType getType() {
        return type;
    }

    public void setType(EvMessageType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public EvaluateParam getParam() {
        return param;
    }

    public void setParam(EvaluateParam param) {
        this.param = param;
    }
}
