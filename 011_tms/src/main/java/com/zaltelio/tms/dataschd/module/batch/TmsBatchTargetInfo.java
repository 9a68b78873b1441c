/*
 * Bundles one scheduled send's settings: where its targets are read from, where they are written,
 * the workday, and per-send options such as encryption, channel and the A/B target list. The
 * constructors set the target type from the read target's DB flag and fix the workday once, when
 * the object is created. Lombok's @Data generates the accessors, with setters only for the
 * non-final fields.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.repository.model.TmsABInfo;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;

@Data
public class TmsBatchTargetInfo implements BatchTargetInfomation {

    private final BatchTargetInfo READ_TARGET_INFO ;
    private BatchDbTargetInfo WRITE_TARGET_INFO;

    private final String WORKDAY;
    private int SEND_ID;
    private int TARGET_ID;
    private int GROUP_DIVISION_UNIT;

    private int DIVIDE_MINUTE;
    private boolean PUSH_CHANNEL = false;
    private String ENCRYPT_KEY;
    private boolean ENCRYPT = false;
    private String CHANNEL_TYPE;
    private String TARGET_TYPE;
    private String TRIGGER_METHOD;
    private int APP_GRP_ID;

    private boolean AB_YN;
    private long TARGET_SEQ_COUNT;
    private List<TmsABInfo> TMS_AB_TARGETS = new ArrayList<>();

    /**
     * For a file target, a placeholder write target with DB_ID -1 is created. For a DB target,
     * WRITE_TARGET_INFO stays null until the generated setter fills it.
     */
    public TmsBatchTargetInfo(BatchTargetInfo batchTargetInfo) {
        this.READ_TARGET_INFO = batchTargetInfo;
        if (batchTargetInfo.isDB_TARGET()) {
            TARGET_TYPE = Constants.TargetType.DB.name();
        } else {
            TARGET_TYPE = Constants.TargetType.FILE.name();
            WRITE_TARGET_INFO = new BatchDbTargetInfo();
            WRITE_TARGET_INFO.setDB_ID(-1);
        }
        this.WORKDAY =  DateUtil.getWorkday();
    }

    public TmsBatchTargetInfo(BatchTargetInfo batchTargetInfo, BatchDbTargetInfo dbTargetInfo) {
        this.READ_TARGET_INFO = batchTargetInfo;
        TARGET_TYPE = batchTargetInfo.isDB_TARGET() ? Constants.TargetType.DB.name(): Constants.TargetType.FILE.name();
        this.WRITE_TARGET_INFO = dbTargetInfo;
        this.WORKDAY =  DateUtil.getWorkday();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same info stores a duplicate
     * entry in TMS_AB_TARGETS.
     */
    public void setTmsABInfo(TmsABInfo tmsABInfo) {
        this.TMS_AB_TARGETS.add(tmsABInfo);
    }

    @Override
    public String jobName() {
        return null;
    }

    @Override
    public int chunkUnit() {
        return 0;
    }

    @Override
    public long groupDivisionUnit() {
        return 0;
    }

    @Override
    public long targetCount() {
        return 0;
    }

    @Override
    public boolean isFromDB() {
        return false;
    }

    @Override
    public ItemReader reader() {
        return null;
    }

    @Override
    public ItemWriter writer() {
        return null;
    }
}
