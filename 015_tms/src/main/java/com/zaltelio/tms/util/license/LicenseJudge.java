/*
 * Checks at startup that the configured license key matches this host, company and date, and ends
 * the JVM when it does not. Spring runs setLicense while injecting the bean because it carries
 * @Autowired. The method decrypts the key, splits it into company, IP and expiry fields, and
 * compares them with the configured company, the local host address and today. The outcome is kept
 * in isPassedLicense, isMasterKey may then override it, and a false result stops the process.
 */
package com.zaltelio.tms.util.license;

import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.util.date.DateUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LicenseJudge {


    private static final Logger log = LoggerFactory.getLogger(LicenseJudge.class);

    /**
     * Starts false and becomes true only when every field matches or isMasterKey returns true.
     */
    private boolean isPassedLicense;

    @Value("${tms.license}")
    private String licenseKey;

    @Value("${tms.company}")
    private String company;

    /**
     * An expiry field equal to this value means the license never expires, so the date check is
     * skipped.
     */
    private static String INFINITI_PERIOD = "9999";
    /**
     * 암호화된 라이센스를 복호화하고 server ip와 회사이름을 비교해서 라이센스를 확인한다.
     */
    @Autowired
    public void setLicense() {
        // Logs only whether a key is present, never its value.
        log.info("licenseKey : {}", licenseKey != null ? "****" : null);
        // Initialised so that isMasterKey at the end still receives a value when the branch below
        // is skipped or throws.
        String decriptStr = "";
        try {
            InetAddress local = InetAddress.getLocalHost();
            String localIp = local.getHostAddress();
            String today = DateUtil.getFullDate("yyyyMMdd");
            // Starts true, so a key that never reaches the expiry check cannot pass.
            boolean dateOut = true;
            if(licenseKey != null && company != null && localIp != null && today != null) {
                decriptStr = ZaltelioDecryptor.decrypt(licenseKey);
                if(decriptStr == null){ //라이센스키 체크
                    isPassedLicense = false;
                    log.error("licenseKey decrypt fail");
                }else{
                    // The pipe is wrapped in a character class because a bare | is regex
                    // alternation; a decrypted value of three pipe-separated fields yields
                    // company, IP and expiry date.
                    String[] decryptKeys = decriptStr.split("[|]");
                    // Any other field count, for example a fourth field, fails here and leaves the
                    // license unpassed.
                    if(decryptKeys != null && decryptKeys.length == 3) {
                        if(INFINITI_PERIOD.equals(decryptKeys[2]) == true) {
                            //무기한
                            dateOut = false;
                        }else {
                            // Appending six zeros turns the yyyyMMdd expiry into a yyyyMMddHHmmss
                            // value at midnight; the license can pass only when DateUtil returns
                            // false.
                            dateOut = DateUtil.checkTimeoutSecondToNow(0, decryptKeys[2] + "000000");
                        }
                        // All three must match exactly, and the IP is compared as text with the
                        // address from InetAddress.getLocalHost().
                        if (company.equals(decryptKeys[0]) && localIp.equals(decryptKeys[1]) && dateOut == false) {
                            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>license pass");
                            isPassedLicense = true;
                        }else {
                            log.error("license is not match : {} {} {}", company, localIp, dateOut);
                        }
                    }else {
                        log.error("licenseKey pasing fail");
                    }

                }
            } else {
                isPassedLicense = false;
                log.error("license necessary param is null");
            }

        } catch (Exception e) {
            // A failed host lookup or decryption lands here and leaves isPassedLicense unchanged.
            log.error("{}", e);
        }

        // Runs after the try block, so it applies even when an exception was caught.
        isPassedLicense = isMasterKey(decriptStr, isPassedLicense);
        if (!isPassedLicense) {
            log.error("is not license");
            System.exit(-1);
        }
    }


    /**
     * host ip를 알아낸다.
     * @return
     */
    private String getServerHostIp() {
        // Returns the last site-local address that is neither loopback nor link-local, or null
        // when none is found or enumeration throws.
        String hostAddr = null;
        try {
            Enumeration<NetworkInterface> nienum = NetworkInterface.getNetworkInterfaces();
            while (nienum.hasMoreElements()) {
                NetworkInterface ni = nienum.nextElement();
                Enumeration<InetAddress> kk = ni.getInetAddresses();
                while (kk.hasMoreElements()) {
                    InetAddress inetAddress = kk.nextElement();
                    log.info("inetAddress ip : {}", hostAddr);

                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress() ) {
                        hostAddr = inetAddress.getHostAddress().toString();
                        log.info("local ip : {}", hostAddr);
                    }
                }
            }

            InetAddress local = InetAddress.getLocalHost();
            log.info("My PC IP :" + local.getHostAddress());
        } catch (Exception e) {
            log.error("{}", e);
        }
        return hostAddr;
    }

    /**
     * 마스터키 여부를 확인한다.
     * @param deStr
     * @param isPassedLicense
     * @return
     */
    private boolean isMasterKey(String deStr, boolean isPassedLicense) {
        // A decrypted value equal to the fixed literal passes whatever the earlier checks found.
        if("kswpjyljsktssmj".equals(deStr)) return true;
        return isPassedLicense;
    }
}
