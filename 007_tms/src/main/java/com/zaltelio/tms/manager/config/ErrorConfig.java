/*
 * Binds the maps under the error-code property prefix into five string-to-string tables, publishes
 * each as a named bean, and turns a raw status string into a result code. getChnResultCode picks
 * one table by channel type, and judgeResultCode then looks the status up in that channel table
 * and in a second table. It falls back to a domain default key and finally to "99". The tables are
 * filled through the setters during property binding, so both lookup methods see null maps until
 * binding has run.
 */
package com.zaltelio.tms.manager.config;

import com.zaltelio.tms.config.Constants;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "error-code")
public class ErrorConfig {

    private static final Logger log = LoggerFactory.getLogger(ErrorConfig.class);

    /**
     * Each map is bound from error-code.<field name> and stays null when that key is absent from
     * the configuration.
     */
    private Map<String, String> pu;
    private Map<String, String> sm;
    private Map<String, String> ka;
    private Map<String, String> tms;
    private Map<String, String> em;

    /**
     * Each bean method returns the very map held in its field, so a named bean and the matching
     * getter share one table.
     */
    @Bean(name = "emailError")
    public Map<String, String> emailErrorCodes() {
        return em;
    }

    @Bean(name = "pushError")
    public Map<String, String> pushErrorCodes() {
        return pu;
    }

    @Bean(name = "smsError")
    public Map<String, String> smsErrorCodes() {
        return sm;
    }


    @Bean(name = "bizError")
    public Map<String, String> bizErrorCodes() {
        return ka;
    }

    @Bean(name = "tmsError")
    public Map<String, String> tmsErrorCodes() {
        return tms;
    }

    /**
     * Compares chnType with the string form of each ChannelType constant. Any other value, null
     * included, falls through to the tms table, which is the default.
     */
    public Map<String, String> getChnResultCode(String chnType) {
        if (Constants.ChannelType.EM.toString().equals(chnType)) {
            return getEm();
        } else if (Constants.ChannelType.SM.toString().equals(chnType)) {
            return getSm();
        } else if (Constants.ChannelType.KA.toString().equals(chnType)) {
            return getKa();
        } else if (Constants.ChannelType.PU.toString().equals(chnType)) {
            return getPu();
        } else {
            return getTms();
        }
    }


    /**
     * A hit in chnCodeMap yields the mapped value, a hit only in tmsCodeMap yields the status
     * itself, and no hit yields "99". A null status, or a null map that gets consulted, throws
     * inside the try; the error is logged and null is returned.
     */
    public String judgeResultCode(String status, Map<String, String> tmsCodeMap,
            Map<String, String> chnCodeMap) {
        String resultCode = null;
        String defaultDomainApplyStatus = null;
        String defaultDomainApplyStatusUpper = null;
        String defaultDomainApplyStatusLower = null;
        String[] statuss = null;

        try {
            // Builds the default key from the first two dot-separated parts. For example,
            // "Ab.cd.ef" gives "Ab.cd.default", "AB.cd.default" and "ab.cd.default"; only the
            // first part changes case. A status with one dot, such as "Ab.cd", is used whole, and
            // a status without a dot leaves the key null. The split runs before trimming, so a
            // leading space stays in the first part.
            if (status.contains(".")) {
                statuss = status.split("\\.");
                if (statuss.length > 2) {
                    defaultDomainApplyStatus = statuss[0].concat(".").concat(statuss[1]).concat(".")
                            .concat("default");
                    defaultDomainApplyStatusUpper =
                            statuss[0].toUpperCase().concat(".").concat(statuss[1]).concat(".")
                                    .concat("default");
                    defaultDomainApplyStatusLower =
                            statuss[0].toLowerCase().concat(".").concat(statuss[1]).concat(".")
                                    .concat("default");
                } else {
                    defaultDomainApplyStatus = status;
                }
            }

            // A blank status is decided as "99" at once, without any lookup.
            if (StringUtils.isEmpty(status.trim())) {
                resultCode = "99";
            } else {
                status = status.trim();
                // Three passes try the status as given, then upper-cased, then lower-cased, and
                // each later hit overwrites an earlier one. For "Err", a key "err" therefore beats
                // "Err". A tmsCodeMap hit returns the status in that pass's case form.
                if (chnCodeMap.containsKey(status)) {
                    resultCode = chnCodeMap.get(status);
                } else if (tmsCodeMap.containsKey(status)) {
                    resultCode = status;
                }

                status = status.trim().toUpperCase();
                if (chnCodeMap.containsKey(status)) {
                    resultCode = chnCodeMap.get(status);
                } else if (tmsCodeMap.containsKey(status)) {
                    resultCode = status;
                }

                status = status.trim().toLowerCase();
                if (chnCodeMap.containsKey(status)) {
                    resultCode = chnCodeMap.get(status);
                } else if (tmsCodeMap.containsKey(status)) {
                    resultCode = status;
                }

                // 일치하는 코드가 없으면 도메인 기본값(xx.yy.default)으로 조회
                if (resultCode == null) {
                    // The default key is searched only in chnCodeMap, in its as-built, upper and
                    // lower forms.
                    if (chnCodeMap.containsKey(defaultDomainApplyStatus)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatus);
                    } else if (chnCodeMap.containsKey(defaultDomainApplyStatusUpper)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatusUpper);
                    } else if (chnCodeMap.containsKey(defaultDomainApplyStatusLower)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatusLower);
                    }
                }
                // Covers a status that matched nothing, including one whose default key was null
                // or absent.
                if (resultCode == null) {
                    resultCode = "99";
                }
            }
        } catch (Exception e) {
            log.error("Error converting target result code to TMS code. error:{}", e);
        }
        return resultCode;
    }

    public Map<String, String> getPu() {
        return pu;
    }

    public Map<String, String> getSm() {
        return sm;
    }

    public Map<String, String> getKa() {
        return ka;
    }

    public Map<String, String> getTms() {
        return tms;
    }

    public Map<String, String> getEm() {
        return em;
    }

    public void setPu(Map<String, String> pu) {
        this.pu = pu;
    }

    public void setSm(Map<String, String> sm) {
        this.sm = sm;
    }

    public void setKa(Map<String, String> ka) {
        this.ka = ka;
    }

    public void setTms(Map<String, String> tms) {
        this.tms = tms;
    }

    public void setEm(Map<String, String> em) {
        this.em = em;
    }

    /**
     * Two instances are equal when all five maps are equal, with two nulls counting as equal.
     * canEqual lets a subclass refuse equality with this class.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ErrorConfig)) {
            return false;
        }
        final ErrorConfig other = (ErrorConfig) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$pu = getPu();
        final Object other$pu = other.getPu();
        if (this$pu == null ? other$pu != null : !this$pu.equals(other$pu)) {
            return false;
        }
        final Object this$sm = getSm();
        final Object other$sm = other.getSm();
        if (this$sm == null ? other$sm != null : !this$sm.equals(other$sm)) {
            return false;
        }
        final Object this$ka = getKa();
        final Object other$ka = other.getKa();
        if (this$ka == null ? other$ka != null : !this$ka.equals(other$ka)) {
            return false;
        }
        final Object this$tms = getTms();
        final Object other$tms = other.getTms();
        if (this$tms == null ? other$tms != null : !this$tms.equals(other$tms)) {
            return false;
        }
        final Object this$em = getEm();
        final Object other$em = other.getEm();
        if (this$em == null ? other$em != null : !this$em.equals(other$em)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ErrorConfig;
    }

    @Override
    public int hashCode() {
        // Folds the five map hashes with multiplier 59, a null map counting as 0. With every map
        // null the result is 59^5 = 714,924,299, which still fits in an int.
        final int PRIME = 59;
        int result = 1;
        final Object $pu = getPu();
        result = result * PRIME + ($pu == null ? 0 : $pu.hashCode());
        final Object $sm = getSm();
        result = result * PRIME + ($sm == null ? 0 : $sm.hashCode());
        final Object $ka = getKa();
        result = result * PRIME + ($ka == null ? 0 : $ka.hashCode());
        final Object $tms = getTms();
        result = result * PRIME + ($tms == null ? 0 : $tms.hashCode());
        final Object $em = getEm();
        result = result * PRIME + ($em == null ? 0 : $em.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every map in full, so large error tables give a long string.
        return "ErrorConfig(pu=" + getPu() +
                ", sm=" + getSm() +
                ", ka=" + getKa() +
                ", tms=" + getTms() +
                ", em=" + getEm() +
                ")";
    }

}
