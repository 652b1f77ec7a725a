/*
 * Reshapes attributes while Simple XML reads and writes elements. On read, attributes with the
 * meta prefix are collected, removed and packed into one internal attribute. For Head types, the
 * element name and the remaining ordinary attributes are also moved into two internal attributes.
 * On write, those two head attributes are removed from the output node map.
 */
package com.zenrivo.easysquare.util.simplexml;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.forms.Head;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

/**
 * On read, gathers an element's "meta:" attributes into its single "meta" attribute
 * (name♥value♥...). A form head also keeps its element name and its other attributes in the
 * android_internal attributes, which XMLStrategy turns back into name and attributes on write.
 */
public class XMLVisitor implements Visitor {

    @Override
    public void read(Type type, NodeMap<InputNode> node) throws Exception {
        // Attributes are only sorted here and removed after the loop, because removing them inside
        // the name loop would change the map being iterated.
        List<InputNode> meta = new ArrayList<>();
        List<InputNode> plain = new ArrayList<>();
        for (String name : node) {
            InputNode attribute = node.get(name);
            if (APIConstants.META_NAMESPACE_PREFIX.equals(attribute.getPrefix())) {
                meta.add(attribute);
            } else if (!name.startsWith(APIConstants.ANDROIDINTERNAL_NAMESPACE_PREFIX) && !name.startsWith("xmlns")) {
                plain.add(attribute);
            }
        }
        for (InputNode attribute : meta) {
            node.remove(attribute.getName());
        }
        if (!meta.isEmpty()) {
            // Only added when at least one meta attribute was found, so elements without any get
            // no empty meta entry.
            node.put(APIConstants.ANDROIDINTERNAL_META_ATTRIBUTE, Utils.nodeAttributesToString(meta));
        }
        // getType can be null, so it is checked before the Head test.
        if (type.getType() != null && Head.class.isAssignableFrom(type.getType())) {
            for (InputNode attribute : plain) {
                node.remove(attribute.getName());
            }
            // The element name is kept as an attribute value so it survives reading into the Head
            // object.
            node.put(APIConstants.FORMHEAD_NAMESPACE_NAME, node.getNode().getName());
            node.put(APIConstants.FORMHEAD_NAMESPACE_ATTRIBUTES, Utils.nodeAttributesToString(plain));
        }
    }

    @Override
    public void write(Type type, NodeMap<OutputNode> node) {
        node.remove(APIConstants.FORMHEAD_NAMESPACE_NAME);
        node.remove(APIConstants.FORMHEAD_NAMESPACE_ATTRIBUTES);
    }
}
