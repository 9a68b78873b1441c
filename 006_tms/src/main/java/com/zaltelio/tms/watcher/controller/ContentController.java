/*
 * Serves message content by channel. POST /content/full dispatches on the ch code to a builder for
 * that channel, and GET /content returns the email content. The email builder reads a fixed local
 * file, and emailConvert takes the base64 body out of the MIME text, decodes it and unescapes five
 * HTML entities. The SM, KA and PU builders return new models with nothing set, and no builder
 * uses the key argument.
 */
package com.zaltelio.tms.watcher.controller;

import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.watcher.model.BIZContentModel;
import com.zaltelio.tms.watcher.model.EmailContentModel;
import com.zaltelio.tms.watcher.model.PushContentModel;
import com.zaltelio.tms.watcher.model.SMSContentModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/content")
public class ContentController {
    private static final Logger log = LoggerFactory.getLogger(ContentController.class);

    @GetMapping
    public Object getFullContent() {
        // The null key is passed on, and getEMContent ignores it.
        String key = null;
        return getEMContent(key);
    }

    @PostMapping(value = "/full", produces = "application/json; charset=utf8")
    public @ResponseBody Object getContent(
            @RequestParam(name = "ch", required = true) String channelType
            , @RequestParam(name = "key", required = true) String key) {
        log.info("getContent ");

        // required = true keeps ch present; an unrecognized code returns null, which leaves the
        // response body empty.
        switch (channelType) {
        case "EM":
            return getEMContent(key);
        case "SM":
            return getSMContent(key);
        case "KA":
            return getKAContent(key);
        case "PU":
            return getPUContent(key);
        default:
            return null;
        }
    }

    /* email content 전송 */
    public EmailContentModel getEMContent(String key) {

        EmailContentModel emailContent = null;

        String fullContentUrl = "http://203.0.113.10:8090/TMS/htdocs/camp/20181102/407010/1/sample_118338:4675471.html";
        // Only this path is read; the URL is stored on the model but never fetched.
        String fullContentPath = "/Users/sampleuser/logagent/log_test/8/sample.html";

        String content = null;

        emailContent = new EmailContentModel();
        emailContent.setFull_content_url(fullContentUrl);
        emailContent.setFull_cotent_path(fullContentPath);
        try {
            content = createContent(fullContentPath, fullContentUrl, "UTF-8");
            log.info("content : {}", content);

            content = emailConvert(content);

            log.info("emailConvert content : {}", content);


            emailContent.setContent(content);
        } catch (Exception e) {
            // On failure the model is still returned, with its content left unset.
            e.printStackTrace();
        }

        return emailContent;
    }

    public String createContent(String path, String url, String lang) throws Exception {

        String content = null;

        try {
            // Reads the whole file in the given charset through FileUtil.readLocal; url is unused
            // and the catch rethrows the exception unchanged.
            content = FileUtil.readLocal(path, lang);
        } catch (Exception e2) {
            throw e2;
        }

        return content;
    }

    /* E-mail 전용 */
    public String emailConvert(String content) {

        String tempContent = null;
        if (content.indexOf("Content-Type: multipart/mixed") > -1) {

            try {

                // The offset of 10 skips the characters of boundary=" so the quoted value can be
                // read; a boundary value abc gives the delimiter --abc.
                int startBoun = content.indexOf("boundary=\"");
                int endBoun = content.substring(startBoun + 10).indexOf("\"");
                String boundary = "--" + content.substring(startBoun + 10).substring(0, endBoun);

                String temp = content.substring(startBoun + 10).substring(endBoun + 1);

                // The first delimiter after the boundary attribute starts the first part, and the
                // next delimiter ends it.
                int startBoun1 = temp.indexOf(boundary);
                String temp2 = temp.substring((startBoun1 + boundary.length()));
                int endBoun1 = temp2.indexOf(boundary);

                // The 33 skips the text Content-Transfer-Encoding: base64, and only CRLF pairs are
                // removed before the base64 text is decoded.
                String tempStr = temp2.substring(temp2.indexOf("Content-Transfer-Encoding: base64") + 33, endBoun1).replaceAll("\r\n", "");

                String decodeStr = "";
                byte[] decodeStrarr = Base64Utils.decode(tempStr.getBytes());
                // new String without a charset decodes the bytes with the platform default
                // charset.
                decodeStr = new String(decodeStrarr);
                // replaceAll reads its first argument as a regex, but these entity strings hold no
                // special characters, so they match literally. Because &amp; is replaced after
                // &lt;, the text &amp;lt; becomes &lt; and not <.
                tempContent = decodeStr.replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replaceAll("&#39;", "'");
            } catch (Exception e) {

            }
        } else {

            try {
                int start = content.indexOf("Content-Transfer-Encoding: base64");
                // Without multipart, everything after the first base64 header up to the end of the
                // text is decoded.
                String tempStr = content.substring(start + 33).replace("\r\n", "");
                String decodeStr = "";
                byte[] decodeStrarr = Base64Utils.decode(tempStr.getBytes());
                decodeStr = new String(decodeStrarr);
                tempContent = decodeStr.replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replaceAll("&#39;", "'");

            } catch (Exception e) {

            }
        }
        // Returns null when parsing or decoding throws, because the empty catches leave
        // tempContent unset.
        return tempContent;
    }


    public SMSContentModel getSMContent(String key) {
        // Returns a new model without setting any of its fields.
        return new SMSContentModel();
    }


    public BIZContentModel getKAContent(String key) {
        return new BIZContentModel();
    }


    public PushContentModel getPUContent(String key) {
        return new PushContentModel();
    }

}
