package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.editsession.ModelExpressionRuntime;

import java.util.HashMap;

/**
 * The meta:* attributes of an element, bound to the element's uuid.
 */
public class MetaData {

    private final ModelExpressionRuntime expressionRuntime;
    private final String uuid;
    private final HashMap<String, String> metaDataSources;

    public MetaData(ModelExpressionRuntime expressionRuntime, String uuid, HashMap<String, String> metaDataSources) {
        this.expressionRuntime = expressionRuntime;
        this.uuid = uuid;
        this.metaDataSources = metaDataSources;
    }

    /**
     * The live map: name without prefix to value.
     */
    public HashMap<String, String> getMetaDataSources() {
        return metaDataSources;
    }
}
