/*
 * Builds a step-scoped Spring Batch reader that turns each line of a delimited file into a map
 * from header names to chosen column values. The target info supplies the file path, the column
 * delimiter, the header-skip flag, the pipe-separated header names and the pipe-separated column
 * indexes. The inner row mapper picks a column for each header by index. It decrypts the value
 * when a decryptor bean exists, then encrypts it when the target is flagged for encryption.
 * isDecrypt is set on this shared component each time a reader is built, and every mapper reads it
 * at mapping time.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.dataschd.module.batch.sec.TmsBatchDecryptor;
import com.zaltelio.tms.dataschd.module.batch.sec.TmsBatchEncryptor;
import com.zaltelio.tms.util.charset.FileControlUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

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

@Slf4j
@Component
public class TmsFileItemReader<T> {

    @Autowired(required = false)
    TmsBatchEncryptor tmsBatchEncryptor;

    @Autowired(required = false)
    TmsBatchDecryptor tmsBatchDecryptor;

    protected boolean isDecrypt;

    @Bean
    @StepScope
    public ItemReader<HashMap<String, T>> createItemFileReader(BatchFileTargetInfo targetInfo) throws Exception {

        // True only when a decryptor bean was injected, because the bean is optional.
        isDecrypt = !ObjectUtils.isEmpty(tmsBatchDecryptor);

        String fullPathFileName = targetInfo.getTARGET_FILE_NAME();
        String _delimeter = "|";
        // The header is always split on a literal pipe; split takes a regex, and an unescaped "|"
        // would split between every character.
        if (_delimeter.equalsIgnoreCase("|")) {
			_delimeter = "\\|";
		}

        String[] fieldSetList = String.valueOf(targetInfo.getMAPPING_HEADER()).split(_delimeter);
        String charset = getFileCharset(fullPathFileName);
        String delimiter = targetInfo.getTARGET_FILE_DELIM();
        // Any case of "Y" skips exactly one leading line; a null flag would throw here.
        boolean firstSkip = targetInfo.getTARGET_FILE_HEAD_FLAG().equalsIgnoreCase("Y");
        String targetFileIdx = targetInfo.getTARGET_FILE_IDX();
        DelimitedLineTokenizer delimitedLineTokenizer = new DelimitedLineTokenizer(delimiter);
        delimitedLineTokenizer.setNames(fieldSetList);
        // Non-strict mode pads or truncates each line's tokens to the header count instead of
        // failing on a column-count mismatch.
        delimitedLineTokenizer.setStrict(false);
        FileTargetDataRowMapper fileTargetDataRowMapper = new FileTargetDataRowMapper();
        fileTargetDataRowMapper.setTargetFileIdx(targetFileIdx);
        // the target's own flag, which the writer's schedule ENCRYPT_YN also follows, kept by this
        // reader's row mapper only
        fileTargetDataRowMapper.isEncrypt = targetInfo.isENCRYPT();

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
        // The name prefixes the keys under which the reader saves its position in the step's
        // execution context.
        flatFileItemReader.setName(targetInfo.getJOB_NAME());
        if(log.isDebugEnabled()) {
            log.debug("BATCH FILE READER JOB[{}]: charset[{}], delimiter[{}], first-skip[{}], targetIdx[{}], fields[{}]", targetInfo
                                                                                                                                  .getJOB_NAME(), charset, delimiter, firstSkip, targetFileIdx, Arrays
                            .toString(fieldSetList));
        }
        return flatFileItemReader;
    }

    /**
     * Falls back to the JVM default charset when detection returns null or an empty string.
     */
    private String getFileCharset(String fullPathFileName) throws Exception {

        String charset;
        charset = FileControlUtil.charsetFile(fullPathFileName);
        if (charset == null || charset.isEmpty()) {
            charset = Charset.defaultCharset().name();
        }
        return charset;
    }

    // create map (K,V)
    class FileTargetDataRowMapper implements FieldSetMapper<HashMap<String, Object>> {

        private int fieldSetCount = 0;
        private List<Integer> targetFileIdxList = new ArrayList<>();
        private boolean isEncrypt;

        @Override
        public HashMap<String, Object> mapFieldSet(FieldSet fieldSet) throws BindException {

            if (fieldSetCount == 0) {
                fieldSetCount = fieldSet.getFieldCount();
            }

            if(log.isDebugEnabled())
                log.debug("fieldSet names:{}, values:{}", fieldSet.getNames().length, fieldSet.getValues().length);

            String[] names = fieldSet.getNames();
            String[] values = fieldSet.getValues();

            HashMap<String, Object> target = new HashMap<>();

            try {
                // Position i pairs the i-th header name with column targetFileIdxList.get(i); a
                // negative index skips that header. Example: header "A|B|C" with indexes "2|x|0"
                // maps A to column 2, skips B, and maps C to column 0.
                for (int i = 0, size = targetFileIdxList.size(); i < size; i++) {
                    if (targetFileIdxList.get(i) >= 0) {
                    	// An index list longer than the header list, or an index past the line's
                    	// columns, throws here and ends in the BindException below.
                    	String key = names[i].trim();
                    	
                        // When both flags are set, the decrypted value is encrypted before it is
                        // stored under the key.
                        Object value = values[targetFileIdxList.get(i)];
                        if(isDecrypt) {
                        	value = tmsBatchDecryptor.decrypt(key, values[targetFileIdxList.get(i)]);
                        }
                        
                        if (isEncrypt) {
                            target.put(key, tmsBatchEncryptor.encrypt(key, value));
                        } else {
                            target.put(key, value);
                        }
                    }
                }

                return target;
            } catch (Exception e) {
                log.error("target data bind error [{}]", fieldSet.getProperties().toString());
            }
            throw new BindException(this, "fieldSetBind Error");
        }

        public void setTargetFileIdx(String targetFileIdx) {
            // The character class matches a literal pipe. An unparsable entry becomes -1 so that
            // later indexes stay aligned with their header positions.
            for (String idx : targetFileIdx.split("[|]")) {
                try {
                    targetFileIdxList.add(Integer.parseInt(idx));
                } catch (Exception e) {
                    log.error("idx parse error [targetFileIdx:{}, idx:{}]", targetFileIdx, idx);
                    targetFileIdxList.add(-1);
                }
            }
        }

    }
    
}
