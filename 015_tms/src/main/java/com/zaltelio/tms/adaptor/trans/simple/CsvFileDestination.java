/*
 * Buffers rows in memory and writes them as comma-separated lines to a file through a Spring Batch
 * writer built by FlatFileItemFactory. initial must run first to open the writer; each commit
 * writes and then clears the buffered rows; finish closes the file. The fields array names the
 * bean properties written, in column order.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.file.FlatFileItemWriter;
import org.springframework.beans.factory.annotation.Value;

public class CsvFileDestination<T> extends FileDestination<T> {
    private static final Logger log = LoggerFactory.getLogger(CsvFileDestination.class);

    private final String[] fields;

    private FlatFileItemWriter<T> csvWriter;

    private List<T> content;

    @Value("${tms.csv.dir:}")
    private String dir;

    public CsvFileDestination(String[] fields) {
        this.fields = fields;
        content = new ArrayList<>();
    }

    @Override
    public void initial(String fileName) throws Exception {
        // Appends ".csv" unless the name already ends with it, ignoring case. dir and the name are
        // joined with no separator added; dir (tms.csv.dir) is empty unless set.
        fileName = fileName.toLowerCase().endsWith(".csv") ? fileName : fileName + ".csv";
        this.csvWriter = FlatFileItemFactory.INSTANCE.instance(dir + fileName, fields).build();
    }

    @Override
    public void write(WriterOption option, T t) {
        // page 로 적용
        content.add(t);
    }

    @Override
    public void commit() throws Exception {
        try {
            // The buffer is cleared in finally, so the rows of a failed write are dropped rather
            // than written again on the next commit.
            csvWriter.write(content);
        } catch (Exception e) {
            log.error("error csv writer commit content {}", content, e);
            throw e;
        } finally {
            content.clear();
        }
    }

    @Override
    public void finish() throws Exception {
        // Closing writes nothing from the buffer, so rows added after the last commit stay
        // unwritten.
        csvWriter.close();
    }
}
