/*
 * XML model read by the Simple XML framework from a searchresult root. Every level is optional and
 * starts as an empty object or list. A response that lacks hits, hit entries or a source still
 * yields a tree that can be walked, with empty lists and null attributes.
 */
package com.zenrivo.easysquare.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer of the service-level search: hits.hits[*].source with type, title and link of each hit.
 */
@Root(name = "searchresult")
public class SearchListResponse {

    @Element(name = "hits", required = false)
    public Hits hits = new Hits();

    public static class Hits {
        /**
         * inline means the hit elements sit directly under hits, with no wrapping list element.
         */
        @ElementList(entry = "hit", inline = true, required = false)
        public List<Hit> hits = new ArrayList<>();
    }

    public static class Hit {
        @Element(name = "source", required = false)
        public Source source = new Source();
    }

    public static class Source {
        /**
         * Attributes have no defaults, so an absent one stays null.
         */
        @Attribute(name = "cType", required = false)
        public String cType;

        @Attribute(name = "cTitle", required = false)
        public String cTitle;

        @Attribute(name = "mLink", required = false)
        public String mLink;
    }
}
