/*
 * Holds the settings for one batch send job: the target it reads from, the target it writes to,
 * and per-send flags such as channel, encryption, A/B grouping and scheduling. Whether the read
 * target is a DB decides the target type. Lombok's @Data gives getters for every field and setters
 * only for the non-final ones.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;

@Data
public class TmsBatchTargetInfo implements BatchTargetInfomation {

	/**
	 * Final together with WORKDAY, so both are set once by a constructor and never get a setter.
	 */
	private final BatchTargetInfo READ_TARGET_INFO;
	private	BatchDbTargetInfo WRITE_TARGET_INFO;
	private final String WORKDAY;
    private long SEND_ID;
    private long SCHD_ID;
    private long TARGET_ID;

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
    private boolean NOW_TARGETING = false;
    private boolean MOVE = true; //스케쥴 이관 여부
    private boolean DELAY = false; //전송 지연 여부

    private List<TmsABInfo> TMS_AB_TARGETS = new ArrayList<>();

    public TmsBatchTargetInfo(BatchTargetInfo readTargetInfo) {
        this.READ_TARGET_INFO = readTargetInfo;
        // A DB target leaves WRITE_TARGET_INFO null here; it stays null until setWRITE_TARGET_INFO
        // is called.
        if (readTargetInfo.isDB_TARGET()) {
            this.TARGET_TYPE = Constants.TargetType.DB.name();
        } else {
            // file targets get a placeholder write target with no DB
            this.TARGET_TYPE = Constants.TargetType.FILE.name();
            this.WRITE_TARGET_INFO = new BatchDbTargetInfo();
            // The -1 DB id marks a write target that has no database.
            WRITE_TARGET_INFO.setDB_ID(-1);

        }
        // The workday is read once at construction and kept for the life of the object.
        this.WORKDAY = DateUtil.getWorkday();

    }

    /**
     * The target type is still taken from the read target, but the write target is used as given,
     * so a file target built here gets no -1 placeholder.
     */
    public TmsBatchTargetInfo(BatchTargetInfo readTargetInfo, BatchDbTargetInfo writeTargetInfo) {
        this.READ_TARGET_INFO = readTargetInfo;
        this.TARGET_TYPE = readTargetInfo.isDB_TARGET() ? Constants.TargetType.DB.name() : Constants.TargetType.FILE.name();
        this.WRITE_TARGET_INFO = writeTargetInfo;
        this.WORKDAY = DateUtil.getWorkday();
    }

    /**
     * Appends instead of replacing, so calling it three times leaves three entries, duplicates
     * included, in a list that starts empty.
     */
    public void setTmsABInfo(TmsABInfo tmsABInfo) {
        TMS_AB_TARGETS.add(tmsABInfo);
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
