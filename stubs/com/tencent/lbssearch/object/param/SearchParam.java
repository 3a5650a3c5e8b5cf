/*
 * Stand-in for the search SDK's place search request: a keyword, a page size and a boundary.
 */
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public String keyword = "";
    public int pageSize = 10;
    public Boundary boundary;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    /** Where to search. */
    public interface Boundary {
    }

    /** A city to search in. */
    public static class Region implements Boundary {
        public final String city;

        public Region(String city) {
            this.city = city;
        }
    }
}
