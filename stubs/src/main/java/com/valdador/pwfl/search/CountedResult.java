package com.valdador.pwfl.search;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host platform: one page of results and the total count (JSON: {"total":n,"data":[...]}). */
public class CountedResult<T> {
    private long total;
    private List<T> data = new ArrayList<>();

    public CountedResult() {
    }

    public CountedResult(long total, List<T> data) {
        this.total = total;
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
