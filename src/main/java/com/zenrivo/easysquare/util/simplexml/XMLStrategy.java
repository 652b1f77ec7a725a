/*
 * Extends Simple XML serialization with extra attributes. Before the wrapped visitor and tree
 * strategy handle a value, it copies meta data into "meta:"-prefixed attributes. For Head values
 * it also renames the element and adds attributes parsed from the stored strings.
 */
package com.zenrivo.easysquare.util.simplexml;

import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Head;
import com.zenrivo.easysquare.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.strategy.TreeStrategy;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.strategy.VisitorStrategy;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

public class XMLStrategy extends VisitorStrategy {

    public XMLStrategy(Visitor visitor) {
        // The tree strategy is built with a null label and "length" as its length attribute name.
        super(visitor, new TreeStrategy(null, "length"));
    }

    @Override
    public boolean write(Type type, Object value, NodeMap<OutputNode> node, @SuppressWarnings("rawtypes") Map map) throws Exception {
        NodeMap<OutputNode> attributesNode = node.getNode().getAttributes();
        if(value instanceof BaseElement) {
            Map<String, String> metaSources = ((BaseElement) value).getMetaDataSources();
            for (String key : metaSources.keySet()) {
                // Each meta source becomes an attribute named "meta:" plus its key, so key
                // "source" gives meta:source.
                attributesNode.put("meta:" + key, metaSources.get(key));
            }
        } else if(value instanceof Head){
            Head head = (Head) value;
            // The Head's internal values are restored before its strings are read and discarded
            // again afterwards. The pair must stay around this block.
            head.restoreAndroidInternalValues();
            node.getNode().setName(head.getElementName());
            if(head.getMetaString() != null) {
                HashMap<String, String> metaAttrs = Utils.nodeAttributesFromString(head.getMetaString());
                for (String key : metaAttrs.keySet()) {
                    attributesNode.put("meta:" + key, metaAttrs.get(key));
                }
            }
            if(head.getAttributesString() != null) {
                HashMap<String, String> attrs = Utils.nodeAttributesFromString(head.getAttributesString());
                for (String key : attrs.keySet()) {
                    attributesNode.put(key, attrs.get(key));
                }
            }
            head.discardAndroidInternalValues();
        }
        return super.write(type,value, node,map);
    }
}
