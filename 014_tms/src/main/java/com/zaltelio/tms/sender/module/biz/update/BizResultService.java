/*
 * Reads the Redis hash stored under a target's PInfo key, turns it into a PInfoVo, and declares
 * the operations that each result-update service implements. createPInfo reads the hash with
 * hgetAll and passes it to transPInfoMapToVo. That method walks every RdPInfoKey constant and
 * builds a setter name with prefixUpper. It checks the name against the cached public methods
 * through existMethodName, then invokes the setter with the hash value as a String. A failed Redis
 * read or a failed reflection step returns null instead of a partly filled object.
 */
package com.zaltelio.tms.sender.module.biz.update;

import com.zaltelio.tms.send.repository.model.PInfoVo;
import com.zaltelio.tms.send.repository.model.RdPInfoKey;
import com.zaltelio.tms.send.repository.model.TargetInfoVo;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.repository.model.ResultModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.Step;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public abstract class BizResultService<T extends ResultModel> {

  private static final Logger log = LoggerFactory.getLogger(BizResultService.class);

  @Autowired
  protected TmsSenderCommonConfig commonConfig;

  /**
   * Public methods of PInfoVo, filled by the first conversion and reused after that.
   * existMethodName reads this array without a null check, so it must not run before a conversion
   * has filled it.
   */
  protected Method[] pInfoMethods;

  public abstract T selectMinMaxId(String tableName);

  public abstract boolean resultUpload(PInfoVo pInfoVo, T model);

  public abstract void updateResultByKey(T model);

  public abstract Step step1();

  public abstract void jobStart(JobParameters jobParameters) throws Exception;

  public PInfoVo createPInfo(TargetInfoVo targetInfoVo) {

    Map<Object, Object> pInfo = null;
    // Any exception from the Redis read is logged with the key and becomes a null return, so
    // callers must handle null.
    try {
      pInfo = commonConfig.getWrapperRedisTemplate().hgetAll(targetInfoVo.getRdPinfoKey());
    } catch (Exception e) {
      log.error("1005| redis query error for PINFO[key={}]", targetInfoVo.getRdPinfoKey(), e);
      return null;
    }

    return transPInfoMapToVo(pInfo, targetInfoVo);

  }

  private PInfoVo transPInfoMapToVo(Map<Object, Object> pInfo, TargetInfoVo targetInfoVo) {

    PInfoVo pInfoVo = new PInfoVo();

    if (pInfoMethods == null) {
      pInfoMethods = pInfoVo.getClass().getMethods();
    }

    // Each constant's name is the hash field and its getMethodName value is the property name; for
    // example, a property "sendId" gives the setter "setSendId". A field missing from the hash
    // leaves its property unset rather than failing.
    for (RdPInfoKey pInfoKey : RdPInfoKey.values()) {
      String methodName = "set" + prefixUpper(pInfoKey.getMethodName());

      if (pInfo.containsKey(pInfoKey.name()) && existMethodName(methodName)) {

        Method method = null;
        try {
          // existMethodName matches by name only. A setter with that name whose single parameter
          // is not a String still fails here with NoSuchMethodException, and the whole conversion
          // then returns null.
          method = pInfoVo.getClass().getMethod(methodName, String.class);
          method.invoke(pInfoVo, pInfo.get(pInfoKey.name()).toString());

        } catch (NoSuchMethodException e) {
          log.error("1007| pInfoVo not found method name[{}]", "set" + pInfoKey.getMethodName());
          return null;
        } catch (SecurityException e) {
          log.error("1008| pInfoVo security method name[{}]", "set" + pInfoKey.getMethodName());
          return null;
        } catch (IllegalAccessException | IllegalArgumentException
            | InvocationTargetException e) {
          log.error("1006| pInfoVo method invoke error method=[{}], set value[{}]",
              method == null ? "null" : method.getName(), pInfo.get(pInfoKey.name()).toString(), e);
          return null;
        }

      }
    }

    if (ObjectUtils.isEmpty(pInfoVo)) {
      log.error("1009|failed creating pinfoVo. pInfoVo is empty");
      return null;
    }


    return pInfoVo;
  }

  public boolean existMethodName(String methodName) {
    for (Method method : pInfoMethods) {
      if (method.getName().equals(methodName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Upper-cases only the first character and keeps the rest, so "workday" becomes "Workday". An
   * empty string throws StringIndexOutOfBoundsException from charAt(0).
   */
  public String prefixUpper(String val) {
    StringBuilder sb = new StringBuilder(val);
    sb.setCharAt(0, Character.toUpperCase(val.charAt(0)));
    return sb.toString();
  }

}
