package com.elnorex.phonelocation.net.net;

import java.util.List;

/**
 * One page of a list and the number of pages.
 */
public class PagedList<T> {
    private List<T> content;
    private int totalPages;

    public PagedList() {
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
