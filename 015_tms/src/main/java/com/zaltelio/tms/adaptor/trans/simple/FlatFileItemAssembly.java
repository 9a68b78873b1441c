/*
 * Builds Spring Batch flat-file readers and writers that map between delimited text lines and
 * beans of one type. fileInstance on either constant makes a FlatFileTargetHandler that holds the
 * field names and the target type. Its reader splits each line on the delimiter, names the tokens
 * with those fields and binds them to a new bean. Its writer does the reverse, reading the named
 * bean properties into a delimited line. The two constants behave the same, since no code branches
 * on which one is used.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.FlatFileItemWriter;
import org.springframework.batch.item.file.mapping.BeanWrapperFieldSetMapper;
import org.springframework.batch.item.file.mapping.DefaultLineMapper;
import org.springframework.batch.item.file.transform.BeanWrapperFieldExtractor;
import org.springframework.batch.item.file.transform.DelimitedLineAggregator;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.FileSystemResource;

public enum FlatFileItemAssembly {
    FILE_TO_DB,
    DB_TO_DB;

    public<T>  FlatFileTargetHandler<T> fileInstance(String fullPathFileName, String[] fieldList, Class<T> targetType) {
        return new FlatFileTargetHandler<>(fullPathFileName, fieldList, targetType);
    }


    /**
     * An inner, non-static class, so each handler is created through an enum constant.
     */
    public class FlatFileTargetHandler<T>
    {
        private final String csvFile;
        private final String[] fieldSetList;

        private Class<T> genericType;

        public FlatFileTargetHandler(String csvFile, String[] fieldList, Class<T> genericType) {
            this.csvFile = csvFile;
            this.genericType = genericType;
            // The field array is copied, so later changes to the caller's array do not change the
            // column names.
            this.fieldSetList = new String[fieldList.length];
            System.arraycopy(fieldList,0, this.fieldSetList, 0, fieldList.length);
        }

        @Bean
        FlatFileItemReader<T> fileItemReader(String fullPathFileName, String delimiter, boolean firstLineSkip) {
            FlatFileItemReader<T> flatFileItemReader = new FlatFileItemReader();

            // Reads the file at that path on the file system, as the writer writes it.
            flatFileItemReader.setResource(new FileSystemResource(fullPathFileName));
            // Skips one header line when asked; otherwise every line becomes a bean.
            if(firstLineSkip) flatFileItemReader.setLinesToSkip(1);

            final DefaultLineMapper defaultLineMapper = new DefaultLineMapper();
            final DelimitedLineTokenizer delimitedLineTokenizer = new DelimitedLineTokenizer();
            delimitedLineTokenizer.setDelimiter(delimiter);
            // Tokens are named by position: with fields {"id","code"} and the line "7,A", the
            // first token is named id and the second code.
            delimitedLineTokenizer.setNames(fieldSetList);

            final BeanWrapperFieldSetMapper<T> fieldSetMapper = new BeanWrapperFieldSetMapper<>();
            // The target type is the one the handler was made for.
            fieldSetMapper.setTargetType(genericType);

            defaultLineMapper.setLineTokenizer(delimitedLineTokenizer);
            defaultLineMapper.setFieldSetMapper(fieldSetMapper);

            flatFileItemReader.setLineMapper(defaultLineMapper);


            // The reader is returned unopened, so the caller must open it with an ExecutionContext
            // before reading.
            return flatFileItemReader;
        }

        /**
         * The writer resolves the path on the file system and joins fields with the delimiter.
         */
        public FlatFileItemWriter<T> fileItemWriter(String fullPathFileName, String delimiter) {

            FlatFileItemWriter<T> writer = new FlatFileItemWriter();
            writer.setResource(new FileSystemResource(fullPathFileName));

            DelimitedLineAggregator<T> delLineAgg = new DelimitedLineAggregator<>();
            delLineAgg.setDelimiter(delimiter);
            BeanWrapperFieldExtractor<T> fieldExtractor = new BeanWrapperFieldExtractor<>();
            fieldExtractor.setNames(fieldSetList);
            delLineAgg.setFieldExtractor(fieldExtractor);

            writer.setLineAggregator(delLineAgg);
            // Append is off and an existing file is deleted on open, so each writer starts a new
            // file.
            writer.setAppendAllowed(false);
            writer.setShouldDeleteIfExists(true);

            ExecutionContext executionContext = new ExecutionContext();
            // Opening here creates the file, so unlike the reader, the returned writer is ready
            // for writes; the caller must close it.
            writer.open(executionContext);
            return writer;
        }
    }

}
