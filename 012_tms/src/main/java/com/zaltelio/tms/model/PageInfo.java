package com.zaltelio.tms.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Paging of a list query. currentId is the 1-based page and size the rows per page; calculate(total)
 * derives the page count and the row window (startRow, 0-based offset, and endRow, exclusive) that the
 * mapper statements read as pageInfo.
 */
@Getter
@Setter
@ToString
public class PageInfo {

    public static final int DEFAULT_SIZE = 10;

    private int currentId = 1;
    private int size = DEFAULT_SIZE;
    private int total;
    private int totalPage;
    private int startRow;
    private int endRow;

    public void calculate(int total) {
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        this.total = Math.max(total, 0);
        // Ceiling division: 25 rows at size 10 give 3 pages, and 0 rows give 0 pages.
        this.totalPage = (this.total + size - 1) / size;
        if (currentId < 1) {
            currentId = 1;
        } else if (totalPage > 0 && currentId > totalPage) {
            currentId = totalPage;
        }
        // Page 3 at size 10 gives startRow 20 and endRow 30, the end exclusive.
        this.startRow = (currentId - 1) * size;
        this.endRow = startRow + size;
    }
}
