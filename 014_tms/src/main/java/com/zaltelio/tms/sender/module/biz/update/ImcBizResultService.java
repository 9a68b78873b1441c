/*
 * Handles result updates for ImcAtMsgLogModel rows. A MyBatis paging reader reads the rows, and a
 * writer receives them in chunks of 1000 inside a step that runs within a job on a qualified
 * launcher. resultUpload merges campaign-level fields from a PInfoVo with the row's target fields
 * into a TmsSendResult and stores it as one field of a Redis hash. selectMinMaxId and
 * updateResultByKey pass straight through to ImcBizResultDao. Each jobStart call builds a new step
 * and job.
 */
package com.zaltelio.tms.sender.module.biz.update;

import com.zaltelio.tms.send.repository.model.PInfoVo;
import com.zaltelio.tms.sender.batch.listener.ImcBizResultJobListener;
import com.zaltelio.tms.sender.repository.dao.biz.ImcBizResultDao;
import com.zaltelio.tms.sender.repository.model.ImcAtMsgLogModel;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;

import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;
import org.springframework.util.ObjectUtils;

@Service
@EnableBatchProcessing
public class ImcBizResultService extends BizResultService<ImcAtMsgLogModel> {

  private static final Logger log = LoggerFactory.getLogger(ImcBizResultService.class);
  private static final int CHUNK_SIZE = 1000;

  @Autowired
  private StepBuilderFactory stepBuilderFactory;

  /**
   * The reader and writer are separate beans picked by qualifier. step1 wires them with no
   * processor, so each row reaches the writer exactly as the reader produced it.
   */
  @Autowired
  @Qualifier("imcBizResultReader")
  public MyBatisPagingItemReader<ImcAtMsgLogModel> imcBizResultReader;

  @Autowired
  @Qualifier("imcBizResultWriter")
  public ItemWriter<ImcAtMsgLogModel> imcBizResultWriter;

  @Autowired
  private JobBuilderFactory jobBuilderFactory;

  @Autowired
  ImcBizResultJobListener imcBizResultJobListener;

  @Autowired
  ImcBizResultDao imcBizResultDao;

  /**
   * Launcher bean picked by qualifier. Whether run returns before the job finishes depends on how
   * that bean is configured.
   */
  @Autowired
  @Qualifier("bizAsyncJobLauncher")
  JobLauncher asyncJobLauncher;

  @Override
  public ImcAtMsgLogModel selectMinMaxId(String tableName) {
    return imcBizResultDao.selectMinMaxId(tableName);
  }

  @Override
  public boolean resultUpload(PInfoVo pInfoVo, ImcAtMsgLogModel resultModel) {

    boolean ret = true;
    TmsSendResult result = null;
    try {

      // Channel, schedule, send and site ids come from the PInfoVo, the target sequence comes from
      // the row, and the server id comes from the shared config.
      ResultBuilder targetDataResult =
          TmsResult.newResult("S").
              channelType(pInfoVo.getChannelType()).
              schdId(pInfoVo.getSchdId()).
              sendId(pInfoVo.getSendId()).
              targetSeq(resultModel.getTargetSeq()).
              siteId(pInfoVo.getSiteId()).
              serverId(commonConfig.getServerID());

      targetDataResult.resultType("S");
      targetDataResult.workday(pInfoVo.getWorkday());
      targetDataResult.memberId(resultModel.getMemberId());
      targetDataResult.memberIdSeq(resultModel.getMemberIdSeq());
      // ObjectUtils.isEmpty treats null and an empty string the same way. Either one is replaced
      // by the current time as a 14-digit yyyyMMddHHmmss string, and endDate below follows the
      // same rule.
      targetDataResult.startDate(ObjectUtils.isEmpty(resultModel.getReserved_date())
          ? DateUtil.getFullDate("yyyyMMddHHmmss") : resultModel.getReserved_date());
      targetDataResult.endDate(ObjectUtils.isEmpty(resultModel.getReport_date())
          ? DateUtil.getFullDate("yyyyMMddHHmmss") : resultModel.getReport_date());

      result = targetDataResult.errorCode(resultModel.getErrorCode())
          .errorDetail(resultModel.getErrorDetail()).
              campType(pInfoVo.getCampType()).
              build();
      // Key, field and value all come from the built result, so each call writes a single field
      // into the hash named by the result key.
      commonConfig.getWrapperRedisTemplate()
          .hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());

    } catch (Exception e) {
      // Any failure, from a getter, the builder or the Redis write, is logged and returns false.
      // If it happens before build() finishes, result is still null and the log prints "null" for
      // both key and field.
      ret = false;
      log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} ",
          result == null ? "null" : result.getRedisKey(),
          result == null ? "null" : result.getRedisField(), e.getMessage());
    }

    return ret;
  }

  @Override
  public void updateResultByKey(ImcAtMsgLogModel model) {
    imcBizResultDao.updateResultByKey(model);
  }

  @Override
  public Step step1() {
    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
    // Each chunk commits in its own new transaction at READ_COMMITTED. A failing chunk rolls back
    // only its own items, up to 1000, and chunks committed earlier stay in place.
    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
    return stepBuilderFactory.get("resultKaStep").<ImcAtMsgLogModel, ImcAtMsgLogModel>chunk(CHUNK_SIZE)
        .reader(imcBizResultReader)
        .writer(imcBizResultWriter)
        .transactionAttribute(attribute)
        .build();
  }

  @Override
  public void jobStart(JobParameters jobParameters) throws Exception {

    // The job name comes from the jobKey parameter. JobLauncher.run does not apply the
    // RunIdIncrementer itself, so launching again with identical parameters targets the same job
    // instance.
    Job job = jobBuilderFactory.get(jobParameters.getString("jobKey")).incrementer(new RunIdIncrementer())
        .start(step1())
        .listener(imcBizResultJobListener)
        .build();

    asyncJobLauncher.run(job, jobParameters);

  }
}
