/*
 * Opens comma-delimited Spring Batch file writers for CsvFileDestination. instance captures a path
 * and the bean property names to write; build makes the writer, sets its line format and opens it,
 * so the caller only writes and closes.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.file.FlatFileItemWriter;
import org.springframework.batch.item.file.transform.BeanWrapperFieldExtractor;
import org.springframework.batch.item.file.transform.DelimitedLineAggregator;
import org.springframework.core.io.FileSystemResource;

public enum FlatFileItemFactory {
    INSTANCE;

    public FlatFileController instance(String csvFile, String[] fieldList) {
        return new FlatFileController<>(csvFile, fieldList);
    }


    public class FlatFileController<T> {
        private final String csvFile;
        private final String[] fieldSetList;

        public FlatFileController(String csvFile, String[] fieldList) {
            this.csvFile = csvFile;
            // The field array is copied, so the caller's later changes do not reach the writer.
            this.fieldSetList = new String[fieldList.length];
            System.arraycopy(fieldList,0, this.fieldSetList, 0, fieldList.length);
        }

        public FlatFileItemWriter<T> build() {
            FlatFileItemWriter<T> writer = new FlatFileItemWriter();
            writer.setResource(new FileSystemResource(csvFile));

            DelimitedLineAggregator<T> delLineAgg = new DelimitedLineAggregator<>();

            // Each line is the listed properties joined by commas: with fields {"id","code"}, a
            // bean with id 7 and code A becomes "7,A".
            delLineAgg.setDelimiter(",");
            BeanWrapperFieldExtractor<T> fieldExtractor = new BeanWrapperFieldExtractor<>();
            fieldExtractor.setNames(fieldSetList);
            delLineAgg.setFieldExtractor(fieldExtractor);

            writer.setLineAggregator(delLineAgg);
            // Append is off, so the file is written from its start rather than added to.
            writer.setAppendAllowed(false);

            ExecutionContext executionContext = new ExecutionContext();
            writer.open(executionContext);
            return writer;
        }
        
    }



}
