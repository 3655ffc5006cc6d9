// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): the recognition model.
package com.tencent.aai.model.type;

public enum EngineModelType {
    EngineModelType16KEN
}
