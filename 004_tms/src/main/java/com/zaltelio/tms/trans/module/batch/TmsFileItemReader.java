/*
 * Builds a step-scoped Spring Batch reader that turns each line of a delimited target file into a
 * map from header name to column value. Header names come from the job's mapping header split on
 * pipes, and a pipe-separated index list picks which file column feeds each name. An inner mapper
 * decrypts each picked value when a decryptor bean is present and encrypts it when the job asks
 * for it. The file charset is detected, with the JVM default as the fallback.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.trans.module.batch.sec.TmsBatchDecryptor;
import com.zaltelio.tms.trans.module.batch.sec.TmsBatchEncryptor;
import com.zaltelio.tms.util.charset.FileControlUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.mapping.DefaultLineMapper;
import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.batch.item.file.transform.FieldSet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.BindException;

@Component
public class TmsFileItemReader<T> {

    private static final Logger log = LoggerFactory.getLogger(TmsFileItemReader.class);
    @Autowired(required = false)
    TmsBatchEncryptor tmsBatchEncryptor;
    @Autowired(required = false)
    TmsBatchDecryptor tmsBatchDecryptor;
    protected boolean isDecrypt;

    @Bean
    @StepScope
    public ItemReader<HashMap<String, T>> createItemFileReader(BatchFileTargetInfo targetInfo) throws Exception{
        // Set on the shared component at each call from whether the optional decryptor was
        // injected; the mapper reads it at the time each line is mapped.
        this.isDecrypt = !ObjectUtils.isEmpty(tmsBatchDecryptor);
        String fullPathFileName = targetInfo.getTARGET_FILE_NAME();
        String delimiter = "|";
        // The literal pipe means this branch is always taken, so the mapping header is always
        // split on pipes whatever the file delimiter is.
        if (delimiter.equalsIgnoreCase("|")) {
            // split() takes a regex, so the pipe must be escaped
            delimiter = "\\|";
        }
        // String.valueOf turns a null header into the text "null", which yields a single name.
        String[] fieldSetList = String.valueOf(targetInfo.getMAPPING_HEADER()).split(delimiter);

        String charset = getFileCharset(fullPathFileName);
        // From here the variable holds the file's own delimiter, which the tokenizer takes
        // literally rather than as a regex.
        delimiter = targetInfo.getTARGET_FILE_DELIM();
        // Only "Y", in any case, skips the first line.
        boolean firstSkip = targetInfo.getTARGET_FILE_HEAD_FLAG().equalsIgnoreCase("Y");
        String targetFileIdx = targetInfo.getTARGET_FILE_IDX();

        DelimitedLineTokenizer delimitedLineTokenizer = new DelimitedLineTokenizer(delimiter);
        delimitedLineTokenizer.setNames(fieldSetList);
        // With strict off, each line is padded or cut to the number of names, so rows with a
        // different column count don't fail at this stage.
        delimitedLineTokenizer.setStrict(false);

        FileTargetDataRowMapper fileTargetDataRowMapper = new FileTargetDataRowMapper();
        fileTargetDataRowMapper.setTargetFileIdx(targetFileIdx);
        // this job's own setting: the reader bean is shared by every job
        fileTargetDataRowMapper.encrypt = targetInfo.isENCRYPT();

        DefaultLineMapper defaultLineMapper = new DefaultLineMapper();
        defaultLineMapper.setLineTokenizer(delimitedLineTokenizer);
        defaultLineMapper.setFieldSetMapper(fileTargetDataRowMapper);

        FlatFileItemReader<HashMap<String, T>> flatFileItemReader = new FlatFileItemReader<>();
        if (firstSkip) {
            flatFileItemReader.setLinesToSkip(1);
        }
        flatFileItemReader.setResource(new FileSystemResource(fullPathFileName));
        flatFileItemReader.setEncoding(charset);
        flatFileItemReader.setLineMapper(defaultLineMapper);
        // Spring Batch uses this name as the prefix for the reader's saved state in the execution
        // context.
        flatFileItemReader.setName(targetInfo.getJOB_NAME());

        if (log.isDebugEnabled()) {
            log.debug("BATCH FILE READER JOB[{}]: charset[{}], delimiter[{}], first-skip[{}], targetIdx[{}], fields[{}]",
                    targetInfo.getJOB_NAME(), charset, delimiter, firstSkip, targetFileIdx, Arrays.toString(fieldSetList));
        }
        return flatFileItemReader;
    }

    class FileTargetDataRowMapper implements FieldSetMapper<HashMap<String, Object>> {

        private int fieldSetCount = 0;
        private boolean encrypt;
        private List<Integer> targetFileIdxList = new ArrayList<Integer>();

        @Override
        public HashMap<String, Object> mapFieldSet(FieldSet fieldSet) throws BindException {
            if(fieldSetCount == 0) {
                fieldSetCount = fieldSet.getFieldCount();
            }
            if (log.isDebugEnabled()) {
                log.debug("fieldSet names:{}, values:{}", fieldSet.getNames().length, fieldSet.getValues().length);
            }

            String[] names = fieldSet.getNames();
            String[] values = fieldSet.getValues();

            HashMap<String, Object> target = new HashMap<>();

            try {
                String key = null;

                int size = targetFileIdxList.size();

                for (int i = 0; i < size; i++) {
                    if (targetFileIdxList.get(i) >= 0) {

                        key = names[i].trim();

                        // When both flags are set, the decrypted value is encrypted before it is
                        // stored under the key.
                        Object value = values[targetFileIdxList.get(i)];
                        if(isDecrypt)
                            value = tmsBatchDecryptor.decrypt(key, values[targetFileIdxList.get(i)]);
                        // Encrypting needs the optional encryptor bean; if it was not injected,
                        // the call throws and the line is reported as a bind error.
                        if(encrypt)
                            target.put(key, tmsBatchEncryptor.encrypt(key, value));
                        else
                            target.put(key, value);

                    }
                }

                return target;
            } catch (Exception e) {
                log.error("target data bind error [{}]", fieldSet.getProperties().toString());
                throw new BindException(this, "fieldSetBind Error");
            }
        }

        public void setTargetFileIdx(String targetFileIdx) {
            // "[|]" matches a literal pipe. A non-numeric or empty entry becomes -1, so that name
            // is skipped instead of failing the reader.
            String [] arrTargetFileIdx = targetFileIdx.split("[|]");

            for (String idx : arrTargetFileIdx) {
                try{
                    targetFileIdxList.add(Integer.parseInt(idx));
                } catch (Exception e) {
                    log.error("idx parse error [targetFileIdx:{}, idx:{}]", targetFileIdx, idx);
                    targetFileIdxList.add(-1);
                }
            }
        }
    }

    private String getFileCharset(String fullPathFileName) throws Exception {
        // A null or empty result means no charset was detected, so the JVM default is used
        // instead.
        String charset = FileControlUtil.charsetFile(fullPathFileName);
        if (charset == null || charset.isEmpty()) {
            charset = Charset.defaultCharset().name();
        }
        return charset;
    }
}
